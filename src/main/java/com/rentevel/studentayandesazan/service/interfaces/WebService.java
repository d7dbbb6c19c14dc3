/*
 * Declares the Retrofit contract for the app's HTTP backend. String constants hold relative
 * endpoint paths, and each abstract method binds one of them through @POST and sends the same
 * fixed User-Agent header. Each method takes either a request body or query parameters. Retrofit
 * builds the implementation at runtime, converting each argument into the request and each reply
 * into the declared result type. Every method returns an RxJava 2 Observable except
 * getInfoProfileNew, which returns a Single, and no request is sent until a caller subscribes. The
 * interface keeps no state, so anything a call needs, such as the token taken by setAvatar, must
 * be passed in.
 */
package com.rentevel.studentayandesazan.service.interfaces;

import com.rentevel.studentayandesazan.chat.model.ChatBody;
import com.rentevel.studentayandesazan.chat.model.ChatResult;
import com.rentevel.studentayandesazan.chat.model.ConversationBody;
import com.rentevel.studentayandesazan.chat.model.ConversationResult;
import com.rentevel.studentayandesazan.chat.model.MoshaverBody;
import com.rentevel.studentayandesazan.chat.model.MoshaverResult;
import com.rentevel.studentayandesazan.model.MyResponse;
import com.rentevel.studentayandesazan.model.body.AddProfileCount;
import com.rentevel.studentayandesazan.model.body.AddTimeBody;
import com.rentevel.studentayandesazan.model.body.AddedAddressInfo;
import com.rentevel.studentayandesazan.model.body.AllMyAddress;
import com.rentevel.studentayandesazan.model.body.AllTeacherHaveExamBody;
import com.rentevel.studentayandesazan.model.body.AssessmentBody;
import com.rentevel.studentayandesazan.model.body.AssessmentParentBody;
import com.rentevel.studentayandesazan.model.body.CancelRequestBody;
import com.rentevel.studentayandesazan.model.body.CommentBody;
import com.rentevel.studentayandesazan.model.body.CommentQuestionFromBody;
import com.rentevel.studentayandesazan.model.body.CounselingProgramBody;
import com.rentevel.studentayandesazan.model.body.CountDownloadBody;
import com.rentevel.studentayandesazan.model.body.CourseExamBody;
import com.rentevel.studentayandesazan.model.body.CoursePrice;
import com.rentevel.studentayandesazan.model.body.CreateAnswerBody;
import com.rentevel.studentayandesazan.model.body.CreateQuestionFromBody;
import com.rentevel.studentayandesazan.model.body.CreateWorkBody;
import com.rentevel.studentayandesazan.model.body.DeleteEmptyClockBody;
import com.rentevel.studentayandesazan.model.body.DeleteFileBody;
import com.rentevel.studentayandesazan.model.body.DownloadQuestionBody;
import com.rentevel.studentayandesazan.model.body.Empty;
import com.rentevel.studentayandesazan.model.body.ExamBody;
import com.rentevel.studentayandesazan.model.body.ExamCreatedBody;
import com.rentevel.studentayandesazan.model.body.ExamNewDetailsBody;
import com.rentevel.studentayandesazan.model.body.ExecutedExamsBody;
import com.rentevel.studentayandesazan.model.body.FirstRegister;
import com.rentevel.studentayandesazan.model.body.GeoLocation;
import com.rentevel.studentayandesazan.model.body.GetAssessmentParentBody;
import com.rentevel.studentayandesazan.model.body.GetAssessmentStudentBody;
import com.rentevel.studentayandesazan.model.body.GetExamDetailsBody;
import com.rentevel.studentayandesazan.model.body.GetExamResultBody;
import com.rentevel.studentayandesazan.model.body.GetExamsBody;
import com.rentevel.studentayandesazan.model.body.GetExamsNewBody;
import com.rentevel.studentayandesazan.model.body.GetMasterBody;
import com.rentevel.studentayandesazan.model.body.GetProviderAssessmentBody;
import com.rentevel.studentayandesazan.model.body.GodObjectBody;
import com.rentevel.studentayandesazan.model.body.GradeBody;
import com.rentevel.studentayandesazan.model.body.LessonBody;
import com.rentevel.studentayandesazan.model.body.LessonTeacherBody;
import com.rentevel.studentayandesazan.model.body.ListFilesBody;
import com.rentevel.studentayandesazan.model.body.LoginBody;
import com.rentevel.studentayandesazan.model.body.MyAddressDelete;
import com.rentevel.studentayandesazan.model.body.MyProgram;
import com.rentevel.studentayandesazan.model.body.PackageBuyBody;
import com.rentevel.studentayandesazan.model.body.ParrentBody;
import com.rentevel.studentayandesazan.model.body.PayTimeBody;
import com.rentevel.studentayandesazan.model.body.PaymentTypeBody;
import com.rentevel.studentayandesazan.model.body.PreviewFactorBody;
import com.rentevel.studentayandesazan.model.body.Price;
import com.rentevel.studentayandesazan.model.body.Profile;
import com.rentevel.studentayandesazan.model.body.QuestionsFromBody;
import com.rentevel.studentayandesazan.model.body.Rate;
import com.rentevel.studentayandesazan.model.body.RegisterConsultantBody;
import com.rentevel.studentayandesazan.model.body.ReserveBody;
import com.rentevel.studentayandesazan.model.body.ResultExamBody;
import com.rentevel.studentayandesazan.model.body.ScheduleManipulateBody;
import com.rentevel.studentayandesazan.model.body.SearchTeacherBody;
import com.rentevel.studentayandesazan.model.body.SecondRegister;
import com.rentevel.studentayandesazan.model.body.SelectedExamBody;
import com.rentevel.studentayandesazan.model.body.SendCodeRegister;
import com.rentevel.studentayandesazan.model.body.SendExamTeacherBody;
import com.rentevel.studentayandesazan.model.body.SendRequestBody;
import com.rentevel.studentayandesazan.model.body.SetPaymentPayTimeBody;
import com.rentevel.studentayandesazan.model.body.SetRateBody;
import com.rentevel.studentayandesazan.model.body.SetRateExamBody;
import com.rentevel.studentayandesazan.model.body.ShareBody;
import com.rentevel.studentayandesazan.model.body.SurveyBody;
import com.rentevel.studentayandesazan.model.body.SurveyExamBody;
import com.rentevel.studentayandesazan.model.body.TeacherClockEmpty;
import com.rentevel.studentayandesazan.model.body.TempLoginBody;
import com.rentevel.studentayandesazan.model.body.Turnover;
import com.rentevel.studentayandesazan.model.body.UpdateRequestBody;
import com.rentevel.studentayandesazan.model.body.UpdateTokenBody;
import com.rentevel.studentayandesazan.model.body.VersionAppBody;
import com.rentevel.studentayandesazan.model.body.VideoLearningBody;
import com.rentevel.studentayandesazan.model.body.WalletChargingBody;
import com.rentevel.studentayandesazan.model.body.WorkFolderBody;
import com.rentevel.studentayandesazan.model.result.AddTimeResult;
import com.rentevel.studentayandesazan.model.result.AddressResult;
import com.rentevel.studentayandesazan.model.result.AllMyAddressResult;
import com.rentevel.studentayandesazan.model.result.AllTeacherHaveExamResult;
import com.rentevel.studentayandesazan.model.result.AssessmentParentResult;
import com.rentevel.studentayandesazan.model.result.AssessmentResult;
import com.rentevel.studentayandesazan.model.result.BuyPackageResult;
import com.rentevel.studentayandesazan.model.result.CommentQuestionFromResult;
import com.rentevel.studentayandesazan.model.result.CommentResult;
import com.rentevel.studentayandesazan.model.result.CounselingProgramResult;
import com.rentevel.studentayandesazan.model.result.CourseExamResult;
import com.rentevel.studentayandesazan.model.result.CoursePriceResult;
import com.rentevel.studentayandesazan.model.result.DeleteEmptyClockResult;
import com.rentevel.studentayandesazan.model.result.DeleteFileResult;
import com.rentevel.studentayandesazan.model.result.DownloadQuestionResult;
import com.rentevel.studentayandesazan.model.result.ExamCreatedResult;
import com.rentevel.studentayandesazan.model.result.ExamNewDetailsResult;
import com.rentevel.studentayandesazan.model.result.ExamResult;
import com.rentevel.studentayandesazan.model.result.ExecutedExamsResult;
import com.rentevel.studentayandesazan.model.result.FilterRequestResult;
import com.rentevel.studentayandesazan.model.result.FirstRegisterResult;
import com.rentevel.studentayandesazan.model.result.GeoLocationResult;
import com.rentevel.studentayandesazan.model.result.GetExamResultResult;
import com.rentevel.studentayandesazan.model.result.GetMasterResult;
import com.rentevel.studentayandesazan.model.result.GetMyExamResult;
import com.rentevel.studentayandesazan.model.result.GetMyExamsNewResult;
import com.rentevel.studentayandesazan.model.result.GetMyExamsResult;
import com.rentevel.studentayandesazan.model.result.GetProviderAssessmentResult;
import com.rentevel.studentayandesazan.model.result.GodObjectResult;
import com.rentevel.studentayandesazan.model.result.HasConsultantResult;
import com.rentevel.studentayandesazan.model.result.LessonTeacherResult;
import com.rentevel.studentayandesazan.model.result.MyConsultantResult;
import com.rentevel.studentayandesazan.model.result.MyProgramResult;
import com.rentevel.studentayandesazan.model.result.NecessaryDataResult;
import com.rentevel.studentayandesazan.model.result.PackageTypeResult;
import com.rentevel.studentayandesazan.model.result.PayTimeResult;
import com.rentevel.studentayandesazan.model.result.PaymentTypeResult;
import com.rentevel.studentayandesazan.model.result.PreviewFactorResult;
import com.rentevel.studentayandesazan.model.result.ProfileResult;
import com.rentevel.studentayandesazan.model.result.PublicDataResult;
import com.rentevel.studentayandesazan.model.result.QuestionsFromResult;
import com.rentevel.studentayandesazan.model.result.RateResult;
import com.rentevel.studentayandesazan.model.result.ReadyToPayResult;
import com.rentevel.studentayandesazan.model.result.RealDateResult;
import com.rentevel.studentayandesazan.model.result.RegisterConsultantResult;
import com.rentevel.studentayandesazan.model.result.RegisterResult;
import com.rentevel.studentayandesazan.model.result.SaveExamResult;
import com.rentevel.studentayandesazan.model.result.ScheduleManipulateResult;
import com.rentevel.studentayandesazan.model.result.SelectedExamResult;
import com.rentevel.studentayandesazan.model.result.SendCodeRegisterResult;
import com.rentevel.studentayandesazan.model.result.ShareResult;
import com.rentevel.studentayandesazan.model.result.SurveyExamResult;
import com.rentevel.studentayandesazan.model.result.SurveyResult;
import com.rentevel.studentayandesazan.model.result.TeacherClock;
import com.rentevel.studentayandesazan.model.result.TurnoverResult;
import com.rentevel.studentayandesazan.model.result.UpdateTokenResult;
import com.rentevel.studentayandesazan.model.result.VersionAppResult;
import com.rentevel.studentayandesazan.model.result.VideoLearning;
import com.rentevel.studentayandesazan.model.result.WalletChargingResult;
import com.rentevel.studentayandesazan.model.result.WorkFolderResult;
import com.rentevel.studentayandesazan.service.ResultParent;

import io.reactivex.Observable;
import io.reactivex.Single;

import java.util.ArrayList;

import okhttp3.MultipartBody;
import okhttp3.ResponseBody;

import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;

public interface WebService {
    /**
     * Absolute address kept beside the paths. The paths below have no leading slash, so when
     * Retrofit resolves one against a base URL that ends in a slash, the path is appended after
     * the base path's last segment rather than replacing it.
     */
    String SERVICE_BASE_URL = "https://service.example/api/";
    /**
     * Paths reach the server exactly as written, including spelling and letter case, so changing
     * "GetNewVesionInfo" or the mixed "membership", "Membership" and "membershipVTwo" prefixes
     * changes the URL that is requested.
     */
    String versionAppUrl = "Courses/GetNewVesionInfo";
    String addTimeUrl = "Courses/SetEmptyClock";
    String deleteEmptyClockUrl = "Courses/DeleteEmptyClock";
    String updateTokenUrl = "Membership/updatetoken";
    String getAllPaymentType = "Payment/GetAllPaymentType";
    String getAllReadyToPay = "Payment/GetAllReadyToPay";
    String getAllTeacherHaveExam = "Exam/GetAllTeacherHaveExam";
    String sendAddedAddress = "Courses/InsertAddress";
    String editMyAddress = "Courses/EditSelectedAddress";
    String deleteMyAddress = "Courses/DeleteSelectedAddress";
    String myAddress = "Courses/GetAllAddressNew";
    String getPaymentTypeCanPay = "Payment/GetPaymentTypeCanPayVtwo";
    /**
     * Bound to classReserve, whose result type is UpdateTokenResult rather than a MyResponse
     * wrapper.
     */
    String classReserve = "Courses/RegisterRequest";
    /**
     * Versioned sibling of sendAddedAddress. Both are bound to methods that post the same
     * AddedAddressInfo body and differ only in path and declared result type.
     */
    String sendAddedAddressVTwo = "CoursesVTwo/InsertAddress";
    /**
     * Bound to the method previewFactor, so the method name and the constant name do not match.
     */
    String saveFactor = "Payment/SaveFactorvTwo";
    String setWalletCharging = "Payment/WalletCharging";
    String necessaryData = "Setting/GetNecessaryData";
    String godObjectUrl = "Setting/GetBaseData";
    String login = "membership/SignIn";
    String sendCodeRegister = "membership/CheckCode";
    String firstRegisterApi = "membershipVTwo/SignIn";
    String setSecondRegister = "membershipvtwo/SecondRgister";
    String setAvatar = "Membership/UploadProfilePath";
    String shareUrl = "membershipvtwo/GetStringType";
    String surveyConsultant = "Consultant/GetSurvey";
    String surveyConsultantCourseSelection = "CourseSelection/GetSurvey";
    String registerConsultant = "Consultant/RegisterConsultant";
    String registerConsultantCourseSelection = "CourseSelection/RegisterConsultant";
    String getWorkFolders = "WorkFolder/GetWorkFolders";
    String createWork = "WorkFolder/WorkFolderManipulate";
    String getMaster = "WorkFolder/GetMaster";
    String sendAssessment = "WorkFolder/ReceiverAssessmentManipulate";
    String getAssessmentStudent = "WorkFolder/GetReceiverAssessment";
    String getAssessmentParent = "WorkFolder/GetParentAssessment";
    String sendAssessmentParent = "WorkFolder/ParentAssessmentManipulate";
    String getProviderAssessment = "WorkFolder/GetProviderAssessment";
    String setExamRate = "Exam/SetExamRate";
    String questionSampleUrl = "QuestionSample/GetQuestionSample";
    String tempLoginUrl = "Membership/TemporaryRgister";
    String checkHasConsultant = "Consultant/CheckHasConsultant";
    String setPricing = "Courses/SetPriceWithTeacher";
    String survey = "Operation/GetQuestions";
    String sendSurvey = "Operation/SaveOperation";
    String getTeacherCourseStudent = "Courses/GetTeacherCourseStudent";
    String coursesConsultantCourseSelection = "CourseSelection/GetCourses";
    String consultantCourseSelection = "CourseSelection/GetConsultantCourse";
    String myConsultantCourseSelection = "CourseSelection/GetConsultant";
    String updateRegisterRequest = "Courses/UpdateRegisterRequest";
    String consultantCourse = "Consultant/GetConsultantCourse";
    String coursesConsultant = "Consultant/GetCourses";
    String myConsultants = "Consultant/GetConsultant";
    /**
     * Shares its last segment with updateRegisterRequest but sits under the Consultant prefix. The
     * two constants serve different methods with different bodies and result types.
     */
    String cancelRequest = "Consultant/UpdateRegisterRequest";
    String counselingProgram = "Schedule/GetSchedules";
    String getCoursesMedia = "Givar/GetCourses";
    String getCoursesExam = "Courses/GetCourses";
    String getAllCurseMedia = "Givar/GetAllCurseMedia";
    String getAppToturialMedia = "Media/GetAppToturialMedia";
    String getExamDetails = "Exam/GetSelectedExamResult";
    String getExamResult = "Givar/GetExamResult";
    String deleteUploadFile = "Courses/DeletedUploadedFile";
    String sendRequest = "Courses/SendRequest";
    String getSelectedExam = "Exam/GetSelectedExam";
    String sendExam = "Exam/SaveResultExam";
    String searchTeacherUrl = "CoursesvTwo/FilterForTeacher";
    String filterForConsultantUrl = "Courses/FilterForConsultant";
    String getLessonUrl = "Courses/GetALLCourseWithSectionId";
    String getGradeUrl = "Courses/GetALLCourseSection";
    String getFileType = "Courses/GetFileType";
    String getProfileInfo = "membershipvtwo/GetUserInfo";
    String setRate = "Courses/SetRate";
    String searchConsultant = "Consultant/FilterForConsultant";
    String searchConsultantCourseSelection = "CourseSelection/FilterForConsultant";
    String userProgram = "CoursesVTwo/GetRegisterRequest";
    String scheduleManipulateMyProgram = "Schedule/ScheduleManipulateNew";
    String scheduleManipulate = "Schedule/ScheduleManipulate";
    String teacherEmptyClock = "CoursesVTwo/GetTeacherEmptyClock";
    String myRate = "Courses/GetTeacherRate";
    String myCoursePrice = "Courses/GetTeacherCourse";
    String userGeoLocation = "membership/GetUserGeoLocation";
    String myTurnover = "membershipVTwo/GetUserTurnover";
    String uploadFile = "Courses/UploadFile";
    String getListFile = "CoursesVTwo/GetUploadFile";
    String setPaymentPayTimeUrl = "Payment/SetPayment";
    String getChatListUrl = "Conversation/GetAllConversation";
    String getComments = "Courses/GetSurvey";
    String getConversationListUrl = "Conversation/GetAllConversationInfo";
    String questions = "Forum/GetTopices";
    String answerToExam = "Exam/AnswerToExam";
    String addCommentFrom = "Forum/ManipulateComment";
    String createQuestionFrom = "Forum/ManipulateTopic";
    String commentsQuestionFrom = "Forum/GetAllComment";
    String addProfileCountUrl = "Courses/AddProfileCount";
    String countDonloadurl = "Membership/AddUserDownload";
    String countDonloadQuestionurl = "QuestionSample/AddUserDownload";
    String getExecutedExams = "Exam/GetExecutedExams";
    String sendExamTeacher = "Exam/SendToOthers";
    String getExamSurvey = "Exam/GetExamSurvey";
    String getExamCreated = "Exam/GetExamCreated";
    String buyPackage = "Package/BuyPackage";
    String getPackageType = "Package/GetPackageType";
    String givarGetMyExams = "Givar/GetMyExams";
    String realDateUrl = "Setting/GetDateNow";
    String publicData = "Setting/GetPublicData";
    String getExamsMain = "Exam/GetMyExams";
    String createExam = "Exam/CreateOnlineExam";
    String filterRequest = "Courses/GetALLStatus";
    String givarGetExams = "Givar/GetExams";
    String givarGetExamDetails = "Givar/GetExamDetails";
    String sendExamNew = "Givar/SaveResultExam";

    /**
     * With a body-typed Observable, the RxJava 2 adapter emits the converted body once and
     * completes on a 2xx status, and signals an HttpException through onError on any other status.
     * Subscribers therefore need an error handler.
     */
    @POST(myTurnover)
    @Headers({"User-Agent: <god>"})
    Observable<MyResponse<TurnoverResult>> getAllTurnover(
            @Body Turnover body
    );
    /**
     * Retrofit reads the full generic return type from the method, so the converter is handed
     * MyResponse<ArrayList<CoursePriceResult>> as its target and can build typed list elements.
     */
    @POST(myCoursePrice)
    @Headers({"User-Agent: <god>"})
    Observable<MyResponse<ArrayList<CoursePriceResult>>> getAllCourse(
            @Body CoursePrice body
    );
    @POST(myRate)
    @Headers({"User-Agent: <god>"})
    Observable<MyResponse<ArrayList<RateResult>>> getAllRate(
            @Body Rate body
    );
    /**
     * Lists a teacher's open clock slots. addTime and deleteEmptyClockServise post to the paths
     * that add and remove such slots.
     */
    @POST(teacherEmptyClock)
    @Headers({"User-Agent: <god>"})
    Observable<MyResponse<ArrayList<TeacherClock>>> getTeacherClock(
            @Body TeacherClockEmpty body
    );
    /**
     * The method is named after the constant; the path it actually posts to is
     * CoursesVTwo/GetRegisterRequest.
     */
    @POST(userProgram)
    @Headers({"User-Agent: <god>"})
    Observable<MyResponse<MyProgramResult>> userProgram(
            @Body MyProgram body
    );
    /**
     * The result comes wrapped in MyResponse, unlike addTime or refreshToken, which return their
     * result type directly. Callers therefore unwrap the reply differently for each method.
     */
    @POST(versionAppUrl)
    @Headers({"User-Agent: <god>"})
    Observable<MyResponse<VersionAppResult>> versionAppNew(
            @Body VersionAppBody body
    );
    /**
     * Posts the same AddedAddressInfo body as sendAddedAddress and editMyAddress, but to the
     * CoursesVTwo path, and it expects a typed AddressResult instead of MyResponse<ResponseBody>.
     */
    @POST(sendAddedAddressVTwo)
    @Headers({"User-Agent: <god>"})
    Observable<MyResponse<AddressResult>> sendAddedAddressReserve(
            @Body AddedAddressInfo body
    );
    /**
     * necessaryData, godObjectService and publicData all post a GodObjectBody. Only publicData
     * wraps its reply in MyResponse; the other two convert the whole reply into their result
     * class.
     */
    @POST(necessaryData)
    @Headers({"User-Agent: <god>"})
    Observable<NecessaryDataResult> necessaryData(
            @Body GodObjectBody body
    );
    @POST(godObjectUrl)
    @Headers({"User-Agent: <god>"})
    Observable<GodObjectResult> godObjectService(
            @Body GodObjectBody body
    );
    @POST(publicData)
    @Headers({"User-Agent: <god>"})
    Observable<MyResponse<PublicDataResult>> publicData(
            @Body GodObjectBody body
    );
    /**
     * Has no parameters, so the POST carries no caller-supplied content and the reply alone is
     * returned.
     */
    @POST(realDateUrl)
    @Headers({"User-Agent: <god>"})
    Observable<MyResponse<RealDateResult>> realDateServise();
    @POST(addTimeUrl)
    @Headers({"User-Agent: <god>"})
    Observable<AddTimeResult> addTime(
            @Body AddTimeBody body
    );
    /**
     * Returns a list inside MyResponse, while its counterpart addTime returns AddTimeResult
     * directly.
     */
    @POST(deleteEmptyClockUrl)
    @Headers({"User-Agent: <god>"})
    Observable<MyResponse<ArrayList<DeleteEmptyClockResult>>> deleteEmptyClockServise(
            @Body DeleteEmptyClockBody body
    );
    /**
     * MyResponse<ResponseBody> is the same shape used by sendAddedAddress, editMyAddress and
     * setPricing. ResponseBody here is only a type argument handed to the configured converter, so
     * Retrofit's built-in raw handling, which applies to a top-level ResponseBody, is not used.
     */
    @POST(deleteMyAddress)
    @Headers({"User-Agent: <god>"})
    Observable<MyResponse<ResponseBody>> deleteMyAddress(
            @Body MyAddressDelete body
    );
    /**
     * UpdateTokenResult is also the result type of setAvatar, classReserve, setPaymentPayTime,
     * updateRegisterRequest and setRate, so a change to that class affects all six methods.
     */
    @POST(updateTokenUrl)
    @Headers({"User-Agent: <god>"})
    Observable<UpdateTokenResult> refreshToken(
            @Body UpdateTokenBody body
    );
    /**
     * Posts to membershipVTwo/SignIn, while requestLogin posts to membership/SignIn; the two paths
     * differ in the VTwo segment and in letter case.
     */
    @POST(firstRegisterApi)
    @Headers({"User-Agent: <god>"})
    Observable<MyResponse<FirstRegisterResult>> getTokenFirstRegister(
            @Body FirstRegister body
    );
    @Multipart
    @POST(setAvatar)
    @Headers({"User-Agent: <god>"})
    Observable<UpdateTokenResult> setAvatar(
            @Query("CultureId") String cultureId
            , @Query("Token") String token
            , @Part MultipartBody.Part file
    );
    @POST(shareUrl)
    @Headers({"User-Agent: <god>"})
    Observable<ShareResult> share(
            @Body ShareBody body
    );
    /**
     * The raw list is wrapped in MyResponse. getAllReadyToPay and getPaymentTypeCanPay, the other
     * payment lookups, take PayTimeBody instead.
     */
    @POST(getAllPaymentType)
    @Headers({"User-Agent: <god>"})
    Observable<MyResponse<ArrayList<PaymentTypeResult>>> getAllPaymentType(
            @Body PaymentTypeBody body
    );
    /**
     * Shares PayTimeBody with getPaymentTypeCanPay but posts to a different path and returns
     * ReadyToPayResult instead of PayTimeResult.
     */
    @POST(getAllReadyToPay)
    @Headers({"User-Agent: <god>"})
    Observable<MyResponse<ReadyToPayResult>> getAllReadyToPay(
            @Body PayTimeBody body
    );
    @POST(getAllTeacherHaveExam)
    @Headers({"User-Agent: <god>"})
    Observable<MyResponse<AllTeacherHaveExamResult>> getAllTeacherHaveExam(
            @Body AllTeacherHaveExamBody body
    );
    /**
     * requestLogin, requestTempLogin and checkCodeRegister take three different bodies but all
     * return SendCodeRegisterResult unwrapped, so one result handler can serve all three.
     */
    @POST(login)
    @Headers({"User-Agent: <god>"})
    Observable<SendCodeRegisterResult> requestLogin(
            @Body LoginBody body
    );
    @POST(tempLoginUrl)
    @Headers({"User-Agent: <god>"})
    Observable<SendCodeRegisterResult> requestTempLogin(
            @Body TempLoginBody body
    );
    @POST(sendCodeRegister)
    @Headers({"User-Agent: <god>"})
    Observable<SendCodeRegisterResult> checkCodeRegister(
            @Body SendCodeRegister body
    );
    /**
     * Returns RegisterResult directly, without the MyResponse wrapper that getTokenFirstRegister
     * uses.
     */
    @POST(setSecondRegister)
    @Headers({"User-Agent: <god>"})
    Observable<RegisterResult> secondRegister(
            @Body SecondRegister body
    );
    /**
     * getInfoProfile and getInfoProfileNew post the same Profile body to the same path. This one
     * returns an Observable; each subscription issues a new request.
     */
    @POST(getProfileInfo)
    @Headers({"User-Agent: <god>"})
    Observable<MyResponse<ProfileResult>> getInfoProfile(
            @Body Profile body
    );
    /**
     * The Single variant emits exactly one value or one error, which suits callers that compose
     * with other Single sources. Each subscription still sends a fresh request.
     */
    @POST(getProfileInfo)
    @Headers({"User-Agent: <god>"})
    Single<MyResponse<ProfileResult>> getInfoProfileNew(
            @Body Profile body
    );
    /**
     * getCoursesMedia, getCoursesExam, coursesConsultant(CourseExamBody) and
     * coursesConsultantCourseSelection share the same body and result list types and differ only
     * in the path.
     */
    @POST(getCoursesMedia)
    @Headers({"User-Agent: <god>"})
    Observable<MyResponse<ArrayList<CourseExamResult>>> getCoursesMedia(
            @Body CourseExamBody body
    );
    @POST(getCoursesExam)
    @Headers({"User-Agent: <god>"})
    Observable<MyResponse<ArrayList<CourseExamResult>>> getCoursesExam(
            @Body CourseExamBody body
    );
    /**
     * getAllCurseMedia and getAppToturialMedia take the same VideoLearningBody and return the same
     * VideoLearning result; only the path selects which media list comes back.
     */
    @POST(getAllCurseMedia)
    @Headers({"User-Agent: <god>"})
    Observable<MyResponse<VideoLearning>> getAllCurseMedia(
            @Body VideoLearningBody body
    );
    @POST(getAppToturialMedia)
    @Headers({"User-Agent: <god>"})
    Observable<MyResponse<VideoLearning>> getAppToturialMedia(
            @Body VideoLearningBody body
    );
    @POST(getExamsMain)
    @Headers({"User-Agent: <god>"})
    Observable<MyResponse<GetMyExamsResult>> getExamsMain(
            @Body GetExamsBody body
    );
    /**
     * ExamResult is also the payload of getExamDetails, and answerToExam returns its nested
     * ExamResult.Info.Items type, so changes to that class reach three methods.
     */
    @POST(createExam)
    @Headers({"User-Agent: <god>"})
    Observable<MyResponse<ExamResult>> createExam(
            @Body ExamBody body
    );

    /**
     * Uses request and result types from the chat.model package rather than model.body and
     * model.result.
     */
    @POST(getChatListUrl)
    @Headers({"User-Agent: <god>"})
    Observable<MyResponse<ChatResult>> wgetChatList(
            @Body ChatBody body
    );

    /**
     * Posts to Courses/GetSurvey. surveyConsultant and surveyConsultantCourseSelection send the
     * same CommentBody and expect the same CommentResult under the Consultant and CourseSelection
     * prefixes.
     */
    @POST(getComments)
    @Headers({"User-Agent: <god>"})
    Observable<MyResponse<CommentResult>> getComments(
            @Body CommentBody body
    );
    @POST(getConversationListUrl)
    @Headers({"User-Agent: <god>"})
    Observable<MyResponse<ConversationResult>> wgetConversationList(
            @Body ConversationBody body
    );
    /**
     * Posts to Forum/GetTopices. createQuestionFrom returns one QuestionsFromResult.Question, the
     * nested type of this result.
     */
    @POST(questions)
    @Headers({"User-Agent: <god>"})
    Observable<MyResponse<QuestionsFromResult>> questions(
            @Body QuestionsFromBody body
    );
    /**
     * Sends no body; all eleven arguments are encoded into the query string under the exact key
     * names given, such as "ExamCode" and "examId", which are separate keys. A null argument omits
     * its key, and each Boolean is sent through toString as "true" or "false". Nine of the
     * arguments are Strings, so swapping two at a call site still compiles but sends values under
     * the wrong keys.
     */
    @POST(answerToExam)
    @Headers({"User-Agent: <god>"})
    Observable<MyResponse<ExamResult.Info.Items>> answerToExam(
            @Query("ExamCode") String ExamCode,
            @Query("File") String File,
            @Query("Description") String Description,
            @Query("userId") String userId,
            @Query("Token") String Token,
            @Query("CultureId") String CultureId,
            @Query("FileType") String FileType,
            @Query("Id") String Id,
            @Query("FileIsChange") Boolean FileIsChange,
            @Query("IsDeleted") Boolean IsDeleted,
            @Query("examId") String examId
    );

    /**
     * Posts to Operation/SaveOperation. It pairs with survey, which reads questions from
     * Operation/GetQuestions, and the Void type argument declares that no payload is expected
     * back.
     */
    @POST(sendSurvey)
    @Headers({"User-Agent: <god>"})
    Observable<MyResponse<Void>> sendSurvey(
            @Body SurveyBody body
    );
    /**
     * GetMasterBody is also the body of getMaster, givarGetMyExams and getPackageType, so a field
     * change in it alters all four requests.
     */
    @POST(survey)
    @Headers({"User-Agent: <god>"})
    Observable<MyResponse<ArrayList<SurveyResult>>> survey(
            @Body GetMasterBody body
    );
    @POST(setPricing)
    @Headers({"User-Agent: <god>"})
    Observable<MyResponse<ResponseBody>> setPricing(
            @Body Price body
    );
    /**
     * ParrentBody is also sent by getTabTypeFiles and filterRequest.
     */
    @POST(checkHasConsultant)
    @Headers({"User-Agent: <god>"})
    Observable<MyResponse<HasConsultantResult>> checkHasConsultant(
            @Body ParrentBody body
    );
    /**
     * With Response<Void>, the adapter emits the Response for every HTTP status, so a non-2xx
     * status arrives in onNext and must be checked with isSuccessful(). Only network or conversion
     * failures reach onError, and the Void body is discarded.
     */
    @POST(countDonloadurl)
    @Headers({"User-Agent: <god>"})
    Observable<Response<Void>> countDownloadService(
            @Body CountDownloadBody body
    );
    /**
     * Takes the same CountDownloadBody as countDownloadService but returns the bare ResponseBody.
     * That body is delivered unconverted, and a non-2xx status still goes to onError.
     */
    @POST(countDonloadQuestionurl)
    @Headers({"User-Agent: <god>"})
    Observable<ResponseBody> countDownloadQuestionService(
            @Body CountDownloadBody body
    );
    @POST(questionSampleUrl)
    @Headers({"User-Agent: <god>"})
    Observable<MyResponse<DownloadQuestionResult>> sampleQuestionService(
            @Body DownloadQuestionBody body
    );
    /**
     * MyResponse<Empty> is shared with sendExamTeacher, cancelRequest and sendRequest, which
     * return only the wrapper's status fields.
     */
    @POST(setExamRate)
    @Headers({"User-Agent: <god>"})
    Observable<MyResponse<Empty>> setExamRate(
            @Body SetRateExamBody body
    );
    @POST(getProviderAssessment)
    @Headers({"User-Agent: <god>"})
    Observable<MyResponse<GetProviderAssessmentResult>> getProviderAssessment(
            @Body GetProviderAssessmentBody body
    );
    /**
     * sendAssessmentParent and getAssessmentParent both produce AssessmentParentResult, so a send
     * reply has the same shape as a fetch.
     */
    @POST(sendAssessmentParent)
    @Headers({"User-Agent: <god>"})
    Observable<MyResponse<AssessmentParentResult>> sendAssessmentParent(
            @Body AssessmentParentBody body
    );
    @POST(getAssessmentParent)
    @Headers({"User-Agent: <god>"})
    Observable<MyResponse<AssessmentParentResult>> getAssessmentParent(
            @Body GetAssessmentParentBody body
    );
    /**
     * getAssessmentStudent and sendAssessment likewise share AssessmentResult, mirroring the
     * parent pair above.
     */
    @POST(getAssessmentStudent)
    @Headers({"User-Agent: <god>"})
    Observable<MyResponse<AssessmentResult>> getAssessmentStudent(
            @Body GetAssessmentStudentBody body
    );
    @POST(sendAssessment)
    @Headers({"User-Agent: <god>"})
    Observable<MyResponse<AssessmentResult>> sendAssessment(
            @Body AssessmentBody body
    );
    @POST(getMaster)
    @Headers({"User-Agent: <god>"})
    Observable<MyResponse<ArrayList<GetMasterResult>>> getMaster(
            @Body GetMasterBody body
    );
    /**
     * Returns a single WorkFolderResult.DailyActivityList, the nested type inside the result that
     * getWorkFolders lists.
     */
    @POST(createWork)
    @Headers({"User-Agent: <god>"})
    Observable<MyResponse<WorkFolderResult.DailyActivityList>> createWork(
            @Body CreateWorkBody body
    );
    @POST(getWorkFolders)
    @Headers({"User-Agent: <god>"})
    Observable<MyResponse<WorkFolderResult>> getWorkFolders(
            @Body WorkFolderBody body
    );
    @POST(givarGetMyExams)
    @Headers({"User-Agent: <god>"})
    Observable<MyResponse<ArrayList<GetMyExamResult>>> givarGetMyExams(
            @Body GetMasterBody body
    );
    @POST(getPackageType)
    @Headers({"User-Agent: <god>"})
    Observable<MyResponse<ArrayList<PackageTypeResult>>> getPackageType(
            @Body GetMasterBody body
    );
    /**
     * Pairs with getPackageType, which lists the package types that can be bought.
     */
    @POST(buyPackage)
    @Headers({"User-Agent: <god>"})
    Observable<MyResponse<BuyPackageResult>> buyPackage(
            @Body PackageBuyBody body
    );
    @POST(getExamCreated)
    @Headers({"User-Agent: <god>"})
    Observable<MyResponse<ExamCreatedResult>> getExamCreated(
            @Body ExamCreatedBody body
    );
    @POST(getExamSurvey)
    @Headers({"User-Agent: <god>"})
    Observable<MyResponse<SurveyExamResult>> getExamSurvey(
            @Body SurveyExamBody body
    );
    @POST(sendExamTeacher)
    @Headers({"User-Agent: <god>"})
    Observable<MyResponse<Empty>> sendExamTeacher(
            @Body SendExamTeacherBody body
    );
    @POST(getExecutedExams)
    @Headers({"User-Agent: <god>"})
    Observable<MyResponse<ArrayList<ExecutedExamsResult>>> getExecutedExams(
            @Body ExecutedExamsBody body
    );
    /**
     * Posts to Courses/GetFileType. Like the other ResultParent types, its reply is converted
     * directly without the MyResponse wrapper.
     */
    @POST(getFileType)
    @Headers({"User-Agent: <god>"})
    Observable<ResultParent.TabFilesClassResult> getTabTypeFiles(
            @Body ParrentBody body
    );
    /**
     * Same Response<Void> contract as countDownloadService: HTTP error statuses arrive in onNext
     * and must be checked by the subscriber.
     */
    @POST(addProfileCountUrl)
    @Headers({"User-Agent: <god>"})
    Observable<Response<Void>> addProfileCountRequest(
            @Body AddProfileCount body
    );
    /**
     * Java overload of coursesConsultant, chosen by the argument's static type. A
     * LessonTeacherBody posts to the consultantCourse path (Consultant/GetConsultantCourse), while
     * a CourseExamBody posts to the coursesConsultant path (Consultant/GetCourses).
     */
    @POST(consultantCourse)
    @Headers({"User-Agent: <god>"})
    Observable<MyResponse<ArrayList<LessonTeacherResult>>> coursesConsultant(
            @Body LessonTeacherBody body
    );
    /**
     * The CourseExamBody overload. Passing null with no cast is ambiguous between the two
     * overloads and does not compile.
     */
    @POST(coursesConsultant)
    @Headers({"User-Agent: <god>"})
    Observable<MyResponse<ArrayList<CourseExamResult>>> coursesConsultant(
            @Body CourseExamBody body
    );
    /**
     * Same body and result as the CourseExamBody overload of coursesConsultant, under the
     * CourseSelection prefix.
     */
    @POST(coursesConsultantCourseSelection)
    @Headers({"User-Agent: <god>"})
    Observable<MyResponse<ArrayList<CourseExamResult>>> coursesConsultantCourseSelection(
            @Body CourseExamBody body
    );
    @POST(consultantCourseSelection)
    @Headers({"User-Agent: <god>"})
    Observable<MyResponse<ArrayList<LessonTeacherResult>>> consultantCourseSelection(
            @Body LessonTeacherBody body
    );
    /**
     * myConsultants and myConsultantCourseSelection post an UpdateTokenBody, the same body type
     * refreshToken sends.
     */
    @POST(myConsultants)
    @Headers({"User-Agent: <god>"})
    Observable<MyResponse<ArrayList<MyConsultantResult>>> myConsultants(
            @Body UpdateTokenBody body
    );
    @POST(myConsultantCourseSelection)
    @Headers({"User-Agent: <god>"})
    Observable<MyResponse<ArrayList<MyConsultantResult>>> myConsultantCourseSelection(
            @Body UpdateTokenBody body
    );
    /**
     * Posts a CreateAnswerBody to Forum/ManipulateComment, the addCommentFrom path. It returns one
     * CommentQuestionFromResult.Comment, the nested type that commentsQuestionFrom returns in its
     * result.
     */
    @POST(addCommentFrom)
    @Headers({"User-Agent: <god>"})
    Observable<MyResponse<CommentQuestionFromResult.Comment>> like(
            @Body CreateAnswerBody body
    );
    /**
     * Posts to Consultant/UpdateRegisterRequest, not the Courses path used by
     * updateRegisterRequest.
     */
    @POST(cancelRequest)
    @Headers({"User-Agent: <god>"})
    Observable<MyResponse<Empty>> cancelRequest(
            @Body CancelRequestBody body
    );
    @POST(createQuestionFrom)
    @Headers({"User-Agent: <god>"})
    Observable<MyResponse<QuestionsFromResult.Question>> createQuestionFrom(
            @Body CreateQuestionFromBody body
    );
    @POST(commentsQuestionFrom)
    @Headers({"User-Agent: <god>"})
    Observable<MyResponse<CommentQuestionFromResult>> commentsQuestionFrom(
            @Body CommentQuestionFromBody body
    );
    /**
     * scheduleManipulateMyProgram returns CounselingProgramResult.DetailList, a type nested in
     * this call's result.
     */
    @POST(counselingProgram)
    @Headers({"User-Agent: <god>"})
    Observable<MyResponse<CounselingProgramResult>> counselingProgram(
            @Body CounselingProgramBody body
    );
    /**
     * scheduleManipulate and scheduleManipulateMyProgram take the same ScheduleManipulateBody but
     * post to different paths and return different result types.
     */
    @POST(scheduleManipulate)
    @Headers({"User-Agent: <god>"})
    Observable<MyResponse<ScheduleManipulateResult>> scheduleManipulate(
            @Body ScheduleManipulateBody body
    );
    @POST(scheduleManipulateMyProgram)
    @Headers({"User-Agent: <god>"})
    Observable<MyResponse<CounselingProgramResult.DetailList>> scheduleManipulateMyProgram(
            @Body ScheduleManipulateBody body
    );
    @POST(myAddress)
    @Headers({"User-Agent: <god>"})
    Observable<MyResponse<AllMyAddressResult>> getAllMyAddress(
            @Body AllMyAddress body
    );
    /**
     * Posts to Courses/RegisterRequest and returns UpdateTokenResult unwrapped.
     */
    @POST(classReserve)
    @Headers({"User-Agent: <god>"})
    Observable<UpdateTokenResult> classReserve(
            @Body ReserveBody body
    );
    @POST(sendAddedAddress)
    @Headers({"User-Agent: <god>"})
    Observable<MyResponse<ResponseBody>> sendAddedAddress(
            @Body AddedAddressInfo body
    );
    /**
     * Posts to Payment/SetPayment and shares UpdateTokenResult with refreshToken.
     */
    @POST(setPaymentPayTimeUrl)
    @Headers({"User-Agent: <god>"})
    Observable<UpdateTokenResult> setPaymentPayTime(
            @Body SetPaymentPayTimeBody body
    );
    @POST(getPaymentTypeCanPay)
    @Headers({"User-Agent: <god>"})
    Observable<MyResponse<PayTimeResult>> getPaymentTypeCanPay(
            @Body PayTimeBody body
    );
    /**
     * Posts to the saveFactor path even though the method is named previewFactor.
     */
    @POST(saveFactor)
    @Headers({"User-Agent: <god>"})
    Observable<MyResponse<PreviewFactorResult>> previewFactor(
            @Body PreviewFactorBody body
    );

    @POST(userGeoLocation)
    @Headers({"User-Agent: <god>"})
    Observable<MyResponse<ArrayList<GeoLocationResult>>> userGeoLocation(
            @Body GeoLocation body
    );
    /**
     * Reuses AddedAddressInfo, the body of both insert methods, and the MyResponse<ResponseBody>
     * result of sendAddedAddress.
     */
    @POST(editMyAddress)
    @Headers({"User-Agent: <god>"})
    Observable<MyResponse<ResponseBody>> editMyAddress(
            @Body AddedAddressInfo body
    );
    /**
     * Posts to Courses/FilterForConsultant, whereas consultants posts to
     * Consultant/FilterForConsultant.
     */
    @POST(filterForConsultantUrl)
    @Headers({"User-Agent: <god>"})
    Observable<MyResponse<MoshaverResult>> wgetListMoshaver(
            @Body MoshaverBody body
    );

    /**
     * getGradeServise and getLessonServise return ResultParent types unwrapped, unlike the
     * MyResponse-based methods.
     */
    @POST(getGradeUrl)
    @Headers({"User-Agent: <god>"})
    Observable<ResultParent.GradeResultParrent> getGradeServise(
            @Body GradeBody body
    );
    @POST(getLessonUrl)
    @Headers({"User-Agent: <god>"})
    Observable<ResultParent.LessonResultParrent> getLessonServise(
            @Body LessonBody body
    );

    @POST(sendRequest)
    @Headers({"User-Agent: <god>"})
    Observable<MyResponse<Empty>> sendRequest(
            @Body SendRequestBody body
    );
    @POST(getSelectedExam)
    @Headers({"User-Agent: <god>"})
    Observable<MyResponse<SelectedExamResult>> getSelectedExam(
            @Body SelectedExamBody body
    );
    /**
     * sendExam and sendExamNew send the same ResultExamBody and expect SaveExamResult. Only the
     * Exam and Givar path prefixes differ.
     */
    @POST(sendExam)
    @Headers({"User-Agent: <god>"})
    Observable<MyResponse<SaveExamResult>> sendExam(
            @Body ResultExamBody body
    );
    @POST(sendExamNew)
    @Headers({"User-Agent: <god>"})
    Observable<MyResponse<SaveExamResult>> sendExamNew(
            @Body ResultExamBody body
    );
    /**
     * Posts to Courses/UpdateRegisterRequest; cancelRequest uses the Consultant path with the same
     * last segment.
     */
    @POST(updateRegisterRequest)
    @Headers({"User-Agent: <god>"})
    Observable<UpdateTokenResult> updateRegisterRequest(
            @Body UpdateRequestBody body
    );
    @POST(setRate)
    @Headers({"User-Agent: <god>"})
    Observable<UpdateTokenResult> setRate(
            @Body SetRateBody body
    );
    /**
     * Returns DeleteFileResult directly, without the MyResponse wrapper.
     */
    @POST(deleteUploadFile)
    @Headers({"User-Agent: <god>"})
    Observable<DeleteFileResult> deleteFiles(
            @Body DeleteFileBody body
    );

    @POST(getExamResult)
    @Headers({"User-Agent: <god>"})
    Observable<MyResponse<GetExamResultResult>> getExamResult(
            @Body GetExamResultBody body
    );
    /**
     * Posts to Exam/GetSelectedExamResult and reuses ExamResult, the payload type of createExam.
     */
    @POST(getExamDetails)
    @Headers({"User-Agent: <god>"})
    Observable<MyResponse<ExamResult>> getExamDetails(
            @Body GetExamDetailsBody body
    );
    /**
     * givarGetExams and givarGetExamDetails form a list-then-detail pair under the Givar prefix.
     */
    @POST(givarGetExams)
    @Headers({"User-Agent: <god>"})
    Observable<MyResponse<GetMyExamsNewResult>> givarGetExams(
            @Body GetExamsNewBody body
    );
    @POST(givarGetExamDetails)
    @Headers({"User-Agent: <god>"})
    Observable<MyResponse<ExamNewDetailsResult>> givarGetExamDetails(
            @Body ExamNewDetailsBody body
    );
    /**
     * Lists files from CoursesVTwo/GetUploadFile; uploadFile and deleteFiles cover the matching
     * upload and delete paths.
     */
    @POST(getListFile)
    @Headers({"User-Agent: <god>"})
    Observable<ResultParent.ListFileResult> getListFiles(
            @Body ListFilesBody body
    );
    @POST(filterRequest)
    @Headers({"User-Agent: <god>"})
    Observable<MyResponse<ArrayList<FilterRequestResult>>> filterRequest(
            @Body ParrentBody body
    );
    /**
     * searchTeacherService, consultants and searchConsultantCourseSelection share
     * SearchTeacherBody and ResultParent.ListTeacherResult, so one result handler works for all
     * three.
     */
    @POST(searchTeacherUrl)
    @Headers({"User-Agent: <god>"})
    Observable<ResultParent.ListTeacherResult> searchTeacherService(
            @Body SearchTeacherBody body
    );
    @POST(searchConsultant)
    @Headers({"User-Agent: <god>"})
    Observable<ResultParent.ListTeacherResult> consultants(
            @Body SearchTeacherBody body
    );

    @POST(searchConsultantCourseSelection)
    @Headers({"User-Agent: <god>"})
    Observable<ResultParent.ListTeacherResult> searchConsultantCourseSelection(
            @Body SearchTeacherBody body
    );
    @POST(surveyConsultant)
    @Headers({"User-Agent: <god>"})
    Observable<MyResponse<CommentResult>> surveyConsultant(
            @Body CommentBody body
    );
    @POST(surveyConsultantCourseSelection)
    @Headers({"User-Agent: <god>"})
    Observable<MyResponse<CommentResult>> surveyConsultantCourseSelection(
            @Body CommentBody body
    );
    /**
     * registerConsultant and registerConsultantCourseSelection send the same body and expect the
     * same result under the Consultant and CourseSelection prefixes.
     */
    @POST(registerConsultant)
    @Headers({"User-Agent: <god>"})
    Observable<MyResponse<RegisterConsultantResult>> registerConsultant(
            @Body RegisterConsultantBody body
    );
    @POST(registerConsultantCourseSelection)
    @Headers({"User-Agent: <god>"})
    Observable<MyResponse<RegisterConsultantResult>> registerConsultantCourseSelection(
            @Body RegisterConsultantBody body
    );

    /**
     * Same body and result list as coursesConsultant(LessonTeacherBody), posted to
     * Courses/GetTeacherCourseStudent.
     */
    @POST(getTeacherCourseStudent)
    @Headers({"User-Agent: <god>"})
    Observable<MyResponse<ArrayList<LessonTeacherResult>>> getTeacherCourseStudent(
            @Body LessonTeacherBody body
    );
    /**
     * Returns WalletChargingResult directly, so HTTP error statuses reach onError instead of being
     * carried in a wrapper's status fields.
     */
    @POST(setWalletCharging)
    @Headers({"User-Agent: <god>"})
    Observable<WalletChargingResult> walletCharging(
            @Body WalletChargingBody body
    );
}
