/*
 * A plain list of ExamResult.Exam, so a JSON array response maps directly.
 */
package com.rentevel.studentayandesazan.model.result

class ExamDetails : ArrayList<ExamResult.Exam>(){
}
