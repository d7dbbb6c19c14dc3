package com.rentevel.studentayandesazan.service

/**
 * [T] type of body
 * [E] body error type
 */
class MainBodyService<T,E >
