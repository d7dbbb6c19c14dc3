/*
 * Static wrappers that each send one request to a remote web service and hand the reply to a
 * caller-supplied RxJava observer. Every public request method follows the same chain: get a
 * service proxy from ServiceFactory (createWebService, or createWebServiceStatic for four of
 * them), call one endpoint method with a body, subscribe on a background scheduler, and switch
 * emissions to the Android main thread before they reach the observer. Some methods build their
 * body from a token, ids and fixed literals such as "1065"; the rest forward a body the caller
 * built. No public method returns anything, so results, errors and the Disposable for cancelling
 * reach the caller only through the observer's callbacks.
 */
package com.rentevel.studentayandesazan.service;

import com.rentevel.studentayandesazan.chat.model.ChatBody;
import com.rentevel.studentayandesazan.chat.model.ChatResult;
import com.rentevel.studentayandesazan.chat.model.ConversationBody;
import com.rentevel.studentayandesazan.chat.model.ConversationResult;
import com.rentevel.studentayandesazan.chat.model.MoshaverBody;
import com.rentevel.studentayandesazan.chat.model.MoshaverResult;
import com.rentevel.studentayandesazan.model.MyResponse;
import com.rentevel.studentayandesazan.model.body.AddProfileCount;
import com.rentevel.studentayandesazan.model.body.AddedAddressInfo;
import com.rentevel.studentayandesazan.model.body.AllMyAddress;
import com.rentevel.studentayandesazan.model.body.AllTeacherHaveExamBody;
import com.rentevel.studentayandesazan.model.body.AnswerExamBody;
import com.rentevel.studentayandesazan.model.body.AssessmentBody;
import com.rentevel.studentayandesazan.model.body.AssessmentParentBody;
import com.rentevel.studentayandesazan.model.body.CancelRequestBody;
import com.rentevel.studentayandesazan.model.body.CommentBody;
import com.rentevel.studentayandesazan.model.body.CommentQuestionFromBody;
import com.rentevel.studentayandesazan.model.body.CounselingProgramBody;
import com.rentevel.studentayandesazan.model.body.CountDownloadBody;
import com.rentevel.studentayandesazan.model.body.CourseExamBody;
import com.rentevel.studentayandesazan.model.body.CreateAnswerBody;
import com.rentevel.studentayandesazan.model.body.CreateQuestionFromBody;
import com.rentevel.studentayandesazan.model.body.CreateWorkBody;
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
import com.rentevel.studentayandesazan.model.body.Profile;
import com.rentevel.studentayandesazan.model.body.QuestionsFromBody;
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
import com.rentevel.studentayandesazan.model.result.DownloadQuestionResult;
import com.rentevel.studentayandesazan.model.result.ExamCreatedResult;
import com.rentevel.studentayandesazan.model.result.ExamNewDetailsResult;
import com.rentevel.studentayandesazan.model.result.ExamResult;
import com.rentevel.studentayandesazan.model.result.ExecutedExamsResult;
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
import com.rentevel.studentayandesazan.model.result.ReadyToPayResult;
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
import com.rentevel.studentayandesazan.model.result.VideoLearning;
import com.rentevel.studentayandesazan.model.result.WalletChargingResult;
import com.rentevel.studentayandesazan.model.result.WorkFolderResult;

import io.reactivex.Observer;
import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Response;

/**
 * Holds no per-instance request state, and its request methods are static, so callers invoke them
 * as ServiceHelper.name(...) without creating an instance.
 */
public class ServiceHelper {
    /**
     * Public, static and not final, so any code may replace this value at runtime. The string
     * shown is only its initial value.
     */
    public static String SERVICE_BASE_URL_Dynamic = "https://service.example";

    /**
     * Builds the GeoLocation body here from the coordinates, an empty first argument and the
     * literal "1065". Latitude and longitude are passed as strings exactly as given, so any
     * formatting or range checks are the caller's job.
     */
    public static void getUserGeoLocation(String lat, String lon, Observer<? super MyResponse<ArrayList<GeoLocationResult>>> observer) {
        // subscribeOn(Schedulers.newThread()) starts a new thread for each subscription to run the
        // request. observeOn(AndroidSchedulers.mainThread()) posts onNext, onError and onComplete
        // to the UI thread, so the observer may touch views directly. Nearly every method below
        // repeats this pair.
        ServiceFactory.createWebService(ResultParent.LocationResult.class)
                .userGeoLocation(new GeoLocation(
                        "", "1065",
                        lat, lon
                ))
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * Forwards the caller's MyProgram body unchanged. Any token or ids it needs must already be
     * set on it.
     */
    public static void getUserProgram(MyProgram program, Observer<? super MyResponse<MyProgramResult>> observer) {
        ServiceFactory.createWebService(ResultParent.MyProgramClass.class)
                .userProgram(program)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * The observer gets the MyResponse wrapper around a raw okhttp ResponseBody, not a parsed
     * model. That body is a one-shot stream, so the observer should read it once and close it.
     */
    public static void sendAddedAddress(AddedAddressInfo addedAddressInfo, Observer<? super MyResponse<okhttp3.ResponseBody>> observer) {
        ServiceFactory.createWebService(ResultParent.AddAddressResult.class)
                .sendAddedAddress(addedAddressInfo)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * Takes the same AddedAddressInfo body as sendAddedAddress but calls a different endpoint.
     * Here the reply is parsed into an AddressResult instead of being left as a raw body.
     */
    public static void sendAddedAddressReserve(AddedAddressInfo addedAddressInfo,Observer<? super MyResponse<AddressResult>> observer) {
        ServiceFactory.createWebService(ResultParent.AddAddressResultReserve.class)
                .sendAddedAddressReserve(addedAddressInfo)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * The caller-built AllMyAddress body is sent as is. The list of addresses comes back inside
     * the MyResponse-wrapped AllMyAddressResult.
     */
    public static void getAllMyAddress(AllMyAddress address, Observer<? super MyResponse<AllMyAddressResult>> observer) {
        ServiceFactory.createWebService(ResultParent.AllMyAddress.class)
                .getAllMyAddress(address)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * Builds the delete body from the token, the literal "1065" and the address id. The argument
     * order must match the MyAddressDelete constructor, because all three values are strings and a
     * swap would still compile.
     */
    public static void deleteMyAddress(String token, String addressId, Observer<? super MyResponse<ResponseBody>> observer) {
        ServiceFactory.createWebService(ResultParent.MyAddressDelete.class)
                .deleteMyAddress(
                        new MyAddressDelete(
                                token, "1065",
                                addressId))
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * Reuses the AddedAddressInfo type from the add calls and sends it to editMyAddress. To change
     * an address, the caller fills the same fields it would fill to add one, plus whatever
     * identifies the existing record.
     */
    public static void editAddedAddress(AddedAddressInfo info, Observer<? super MyResponse<ResponseBody>> observer) {
        ServiceFactory.createWebService(ResultParent.MyAddressEdit.class)
                .editMyAddress(info)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * The caller builds the FirstRegister body. The parameter is named callback, but it is an
     * ordinary RxJava Observer and receives a MyResponse-wrapped FirstRegisterResult.
     */
    public static void sendMobileFirstRegister(FirstRegister firstRegister, Observer<? super MyResponse<FirstRegisterResult>> callback) {
        ServiceFactory.createWebService(FirstRegisterResult.class)
                .getTokenFirstRegister(firstRegister)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(callback);
    }

    /**
     * Unlike most methods here, the observer receives SendCodeRegisterResult directly rather than
     * inside a MyResponse wrapper. Status and payload must therefore be read from that type
     * itself.
     */
    public static void checkCodeSecondRegister(SendCodeRegister codeRegister, Observer<? super SendCodeRegisterResult> callback) {
        ServiceFactory.createWebService(SendCodeRegisterResult.class)
                .checkCodeRegister(codeRegister)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(callback);
    }

    /**
     * Shares its result type SendCodeRegisterResult with checkCodeSecondRegister and tempLoginApp,
     * so one observer implementation can handle all three replies.
     */
    public static void LoginApp(LoginBody loginBody, Observer<? super SendCodeRegisterResult> callback) {
        ServiceFactory.createWebService(SendCodeRegisterResult.class)
                .requestLogin(loginBody)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(callback);
    }

    /**
     * One of the four calls that get their proxy from createWebServiceStatic rather than
     * createWebService. Otherwise it follows the same subscribe and observe chain as LoginApp.
     */
    public static void tempLoginApp(TempLoginBody tempLoginBody, Observer<? super SendCodeRegisterResult> callback) {
        ServiceFactory.createWebServiceStatic(SendCodeRegisterResult.class)
                .requestTempLogin(tempLoginBody)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(callback);
    }

    /**
     * Forwards the caller's Turnover body unchanged. The result arrives as a MyResponse-wrapped
     * TurnoverResult on the main thread.
     */
    public static void getTurnover(Turnover turnover, Observer<? super MyResponse<TurnoverResult>> observer) {
        ServiceFactory.createWebService(ResultParent.AllTurnover.class)
                .getAllTurnover(turnover)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * Builds the Profile body from token, userId and 1065. Here 1065 is passed as a numeric
     * literal, while the other bodies in this class receive "1065" as a string.
     */
    public static void getInfoProfile(String token, String userId, Observer<? super MyResponse<ProfileResult>> observer) {
        ServiceFactory.createWebService(ResultParent.InfoProfile.class)
                .getInfoProfile(new Profile(token, userId, 1065))
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * Sends the same Profile body as getInfoProfile through getInfoProfileNew. Because it
     * subscribes a SingleObserver, the endpoint yields a Single, which ends with exactly one
     * onSuccess or one onError and has no onNext or onComplete.
     */
    public static void getInfoProfileNew(String token, String userId, SingleObserver<? super MyResponse<ProfileResult>> observer) {
        ServiceFactory.createWebService(ResultParent.InfoProfile.class)
                .getInfoProfileNew(new Profile(token, userId, 1065))
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * The observer receives RegisterResult unwrapped, not inside MyResponse. The SecondRegister
     * body is forwarded exactly as the caller built it.
     */
    public static void secondRegister(SecondRegister secondRegister, Observer<? super RegisterResult> observer) {
        ServiceFactory.createWebService(ResultParent.SecondRegister.class)
                .secondRegister(secondRegister)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }


    /**
     * Uses the same factory class, endpoint method, body and schedulers as secondRegister, so an
     * observer sees the same emissions from either method.
     */
    public static void secondRegisterV2(SecondRegister secondRegister, Observer<? super RegisterResult> observer) {
        ServiceFactory.createWebService(ResultParent.SecondRegister.class)
                .secondRegister(secondRegister)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * Forwards a TeacherClockEmpty body. The reply is a MyResponse wrapping an ArrayList of
     * TeacherClock entries, which the observer should be ready to find empty.
     */
    public static void getClockTimeTeacher(TeacherClockEmpty teacherClockEmpty, Observer<? super MyResponse<ArrayList<TeacherClock>>> observer) {
        ServiceFactory.createWebService(ResultParent.TeacherClockTime.class)
                .getTeacherClock(teacherClockEmpty)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }


    /**
     * Builds the refresh body from only the token and the literal "1065". UpdateTokenResult is
     * also the observer type for updateRequest, setRate, setAvatar, setPaymentPayTime and
     * classReserve, so one observer class can serve all six calls.
     */
    public static void updateTokenUser(String token, Observer<? super UpdateTokenResult> observer) {
        UpdateTokenBody updateTokenBody = new UpdateTokenBody(
                token, "1065"
        );
        ServiceFactory.createWebService(UpdateTokenResult.class)
                .refreshToken(updateTokenBody)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }


    /**
     * Creates the body with its no-argument constructor and sets only the token, so every other
     * GodObjectBody field keeps its default. The observer receives GodObjectResult directly,
     * without a MyResponse wrapper.
     */
    public static void getGodObject(String token, Observer<? super GodObjectResult> observer) {
        GodObjectBody godObjectBody = new GodObjectBody();
        godObjectBody.setToken(token);
        ServiceFactory.createWebServiceStatic(AddTimeResult.class)
                .godObjectService(godObjectBody)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * Builds the same token-only GodObjectBody as getGodObject but calls necessaryData. The reply
     * arrives unwrapped as NecessaryDataResult.
     */
    public static void necessaryData(String token, Observer<? super NecessaryDataResult> observer) {
        GodObjectBody godObjectBody = new GodObjectBody();
        godObjectBody.setToken(token);
        ServiceFactory.createWebServiceStatic(AddTimeResult.class)
                .necessaryData(godObjectBody)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * Takes no token parameter. The body's token is set to an empty string, and the reply is
     * wrapped in MyResponse, unlike the two GodObjectBody calls above.
     */
    public static void publicData(Observer<? super MyResponse<PublicDataResult>> observer) {
        GodObjectBody godObjectBody = new GodObjectBody();
        godObjectBody.setToken("");
        ServiceFactory.createWebServiceStatic(ResultParent.PublicData.class)
                .publicData(godObjectBody)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * Chooses the request body by whether callbacks were given. With null it uses a plain okhttp
     * file body typed multipart/form-data. Otherwise it uses ProgressRequestBody, which is handed
     * the callbacks. The part's form field name is key and its filename is file.getName(), so key
     * "file" and /x/a.jpg give a part named "file" with filename "a.jpg". The file contents are
     * read when the request is written, not here.
     */
    private static MultipartBody.Part getFilePart(File file, String key, ProgressRequestBody.UploadCallbacks uploadCallbacks) {
        RequestBody requestFile = uploadCallbacks == null
                ? RequestBody.create(MediaType.parse("multipart/form-data"), file)
                : new ProgressRequestBody(file, "multipart/form-data", uploadCallbacks);
        return MultipartBody.Part.createFormData(key, file.getName(), requestFile);
    }

    /**
     * Convenience overload that passes null callbacks, so the plain okhttp file body branch above
     * is taken.
     */
    private static MultipartBody.Part getFilePart(File file, String key) {
        return getFilePart(file, key, null);

    }

    /**
     * Builds ListFilesBody from the token, "1065" and the folder id, in that order. The observer
     * receives ResultParent.ListFileResult directly, not wrapped in MyResponse.
     */
    public static void getListFiles(String token, String folderId, Observer<? super ResultParent.ListFileResult> observer) {
        ListFilesBody listFilesBody = new ListFilesBody(
                token, "1065", folderId
        );
        ServiceFactory.createWebService(ResultParent.ListFileResult.class)
                .getListFiles(listFilesBody)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * This and getAllPaymentTypeV2 differ only in the third PaymentTypeBody argument, "1" here and
     * "0" there. Endpoint, result type and threading are the same.
     */
    public static void getAllPaymentType(String token, Observer<? super MyResponse<ArrayList<PaymentTypeResult>>> observer) {
        PaymentTypeBody paymentTypeBody = new PaymentTypeBody(token, "1065", "1");
        ServiceFactory.createWebService(ResultParent.GetAllPaymentType.class)
                .getAllPaymentType(paymentTypeBody)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * Identical to getAllPaymentType except that the third constructor argument is "0".
     */
    public static void getAllPaymentTypeV2(String token, Observer<? super MyResponse<ArrayList<PaymentTypeResult>>> observer) {
        PaymentTypeBody paymentTypeBody = new PaymentTypeBody(token, "1065", "0");
        ServiceFactory.createWebService(ResultParent.GetAllPaymentType.class)
                .getAllPaymentType(paymentTypeBody)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * Forwards the caller's WalletChargingBody. The observer receives WalletChargingResult
     * unwrapped, so its status must be read from that type.
     */
    public static void setWalletCharging(WalletChargingBody body, Observer<? super WalletChargingResult> observer) {
        ServiceFactory.createWebService(WalletChargingResult.class)
                .walletCharging(body)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * Sends the caller's UpdateRequestBody to updateRegisterRequest. The reply is parsed as
     * UpdateTokenResult, the type shared with the token refresh call.
     */
    public static void updateRequest(UpdateRequestBody updateRequestBody, Observer<? super UpdateTokenResult> observer) {
        ServiceFactory.createWebService(UpdateTokenResult.class)
                .updateRegisterRequest(updateRequestBody)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * Forwards the rating body unchanged. The observer gets the shared UpdateTokenResult type
     * rather than a rating-specific result.
     */
    public static void setRate(SetRateBody setRateBody, Observer<? super UpdateTokenResult> observer) {
        ServiceFactory.createWebService(UpdateTokenResult.class)
                .setRate(setRateBody)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * Uploads a multipart request whose arguments are "1065", the token and a file part keyed
     * "file". The plain file body reads the file only when the request runs on the background
     * thread, so the file must still exist then. A missing file shows up as a failed request, not
     * an exception at this call.
     */
    public static void setAvatar(String token, File file, Observer<? super UpdateTokenResult> observer) {
        ServiceFactory.createWebService(UpdateTokenResult.class)
                .setAvatar("1065", token, getFilePart(file, "file"))
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * Takes no input. The body is always ShareBody("0", "1065"), so every call sends the same
     * request.
     */
    public static void share(Observer<? super ShareResult> observer) {
        ServiceFactory.createWebService(ShareResult.class)
                .share(new ShareBody("0", "1065"))
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * The SearchTeacherBody filters are forwarded as built. The observer receives
     * ResultParent.ListTeacherResult directly; searchConsultant and
     * searchConsultantCourseSelection reuse this body and result with different endpoints.
     */
    public static void searchTeacher(SearchTeacherBody searchTeacherBody, Observer<? super ResultParent.ListTeacherResult> observer) {
        ServiceFactory.createWebService(ResultParent.ListTeacherResult.class)
                .searchTeacherService(searchTeacherBody)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }


    /**
     * Takes the same PayTimeBody type as getAllReadyToPay, so one body instance can drive both
     * calls. The replies are PayTimeResult and ReadyToPayResult respectively.
     */
    public static void getPaymentTypeCanPay(PayTimeBody payTimeBody, Observer<? super MyResponse<PayTimeResult>> observer) {
        ServiceFactory.createWebService(ResultParent.GetPaymentTypeCanPay.class)
                .getPaymentTypeCanPay(payTimeBody)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * Builds a GradeBody with only the token set and calls getGradeServise. The observer receives
     * ResultParent.GradeResultParrent unwrapped.
     */
    public static void getGrade(String token, Observer<? super ResultParent.GradeResultParrent> observer) {
        GradeBody gradeBody = new GradeBody();
        gradeBody.setToken(token);
        ServiceFactory.createWebService(ResultParent.GradeResultParrent.class)
                .getGradeServise(gradeBody)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * Sends no token. The grade id becomes the body's parentId, so lessons are requested by their
     * parent grade, and the id must come from a grade returned by getGrade or an equivalent
     * source.
     */
    public static void getLesson(String gradeId, Observer<? super ResultParent.LessonResultParrent> observer) {
        LessonBody lessonBody = new LessonBody();
        lessonBody.setParentId(gradeId);
        ServiceFactory.createWebService(ResultParent.LessonResultParrent.class)
                .getLessonServise(lessonBody)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * Forwards the caller's SetPaymentPayTimeBody. The reply is the shared UpdateTokenResult type.
     */
    public static void setPaymentPayTime(SetPaymentPayTimeBody payTimeBody, Observer<? super UpdateTokenResult> observer) {
        ServiceFactory.createWebService(UpdateTokenResult.class)
                .setPaymentPayTime(payTimeBody)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * Reuses PayTimeBody from getPaymentTypeCanPay. This endpoint returns a MyResponse-wrapped
     * ReadyToPayResult.
     */
    public static void getAllReadyToPay(PayTimeBody payTimeBody, Observer<? super MyResponse<ReadyToPayResult>> observer) {
        ServiceFactory.createWebService(ResultParent.AllReadyToPay.class)
                .getAllReadyToPay(payTimeBody)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }


    /**
     * Forwards the caller's PreviewFactorBody unchanged and delivers a MyResponse-wrapped
     * PreviewFactorResult.
     */
    public static void previewFactor(PreviewFactorBody previewFactor, Observer<? super MyResponse<PreviewFactorResult>> observer) {
        ServiceFactory.createWebService(ResultParent.PreviewFactor.class)
                .previewFactor(previewFactor)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * The reply is a list of LessonTeacherResult. The LessonTeacherBody overloads of
     * coursesConsultant and coursesConsultantCourseSelection use the same factory class and result
     * type.
     */
    public static void getTeacherCourseStudent(LessonTeacherBody lessonTeacherBody, Observer<? super MyResponse<ArrayList<LessonTeacherResult>>> observer) {
        ServiceFactory.createWebService(ResultParent.GetTeacherCourseStudent.class)
                .getTeacherCourseStudent(lessonTeacherBody)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * Sends the CommentBody to getComments. surveyConsultant and surveyConsultantCourseSelection
     * take the same body and CommentResult type but call different endpoints.
     */
    public static void getComments(CommentBody commentBody, Observer<? super MyResponse<CommentResult>> observer) {
        ServiceFactory.createWebService(ResultParent.GetComments.class)
                .getComments(commentBody)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * Uses the same factory class as getComments. The reservation endpoint's reply is typed as the
     * shared UpdateTokenResult.
     */
    public static void classReserve(ReserveBody reserveBody, Observer<? super UpdateTokenResult> observer) {
        ServiceFactory.createWebService(ResultParent.GetComments.class)
                .classReserve(reserveBody)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * The observer receives a Retrofit Response with a Void body, so only the HTTP status and
     * headers are available. With a Response type, non-2xx replies also arrive through onNext, so
     * the observer should check isSuccessful instead of relying on onError.
     */
    public static void countDownloadFinish(CountDownloadBody body, Observer<? super Response<Void>> observer) {
        ServiceFactory.createWebService(ResponseBody.class)
                .countDownloadService(body)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * Unlike countDownloadFinish, the observer gets the raw okhttp ResponseBody. It is a
     * single-use stream that the observer should read or close to release the connection.
     */
    public static void countDownloadQuestionFinish(CountDownloadBody body, Observer<? super ResponseBody> observer) {
        ServiceFactory.createWebService(ResponseBody.class)
                .countDownloadQuestionService(body)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * Takes the same body and result type as getCoursesMedia and coursesConsultant(CourseExamBody)
     * but calls getCoursesExam. Only the endpoint separates these calls.
     */
    public static void getCoursesExam(CourseExamBody courseExamBody, Observer<? super MyResponse<ArrayList<CourseExamResult>>> observer) {
        ServiceFactory.createWebService(ResultParent.CoursesExam.class)
                .getCoursesExam(courseExamBody)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * Same CourseExamBody and list of CourseExamResult as getCoursesExam, sent to getCoursesMedia
     * instead.
     */
    public static void getCoursesMedia(CourseExamBody courseExamBody, Observer<? super MyResponse<ArrayList<CourseExamResult>>> observer) {
        ServiceFactory.createWebService(ResultParent.CoursesExam.class)
                .getCoursesMedia(courseExamBody)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * Forwards the ExamBody. The created exam comes back as ExamResult, the same type
     * getExamDetails returns, so one view model can show either reply.
     */
    public static void createExam(ExamBody examBody, Observer<? super MyResponse<ExamResult>> observer) {
        ServiceFactory.createWebService(ResultParent.CreateExam.class)
                .createExam(examBody)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * sendExamNew sends the same ResultExamBody and expects the same SaveExamResult, but calls
     * sendExamNew instead of sendExam.
     */
    public static void sendExam(ResultExamBody resultExamBody, Observer<? super MyResponse<SaveExamResult>> observer) {
        ServiceFactory.createWebService(SaveExamResult.class)
                .sendExam(resultExamBody)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * The GetExamsBody filters are sent unchanged. The list comes back as a MyResponse-wrapped
     * GetMyExamsResult.
     */
    public static void getExamsMain(GetExamsBody examsBody, Observer<? super MyResponse<GetMyExamsResult>> observer) {
        ServiceFactory.createWebService(ResultParent.GetExams.class)
                .getExamsMain(examsBody)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * Returns ExamResult, the same type createExam yields, for the exam the body identifies.
     */
    public static void getExamDetails(GetExamDetailsBody examDetailsBody, Observer<? super MyResponse<ExamResult>> observer) {
        ServiceFactory.createWebService(ResultParent.GetExamDetails.class)
                .getExamDetails(examDetailsBody)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * Uses the PreviewFactor factory class. The observer gets MyResponse<Empty>, so only the
     * wrapper's own fields carry information.
     */
    public static void sendExamTeacher(SendExamTeacherBody examTeacherBody, Observer<? super MyResponse<Empty>> observer) {
        ServiceFactory.createWebService(ResultParent.PreviewFactor.class)
                .sendExamTeacher(examTeacherBody)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * Passes eleven positional arguments, in order: exam code, an empty string, description, user
     * id, the file path string, "1065", file type, id, file-changed flag, deleted flag and exam
     * id. Several are strings, so reordering them would compile and still send the wrong data. The
     * file is sent as its path string; no multipart part is built here.
     */
    public static void answerToExam(String pathFile, AnswerExamBody info, Observer<? super MyResponse<ExamResult.Info.Items>> observer) {
        ServiceFactory.createWebService(ExamResult.Info.Items.class)
                .answerToExam(
                        info.getExamCode(), "",
                        info.getDescription(),
                        info.getUserId(), pathFile,
                        "1065", info.getFileType(),
                        info.getId(), info.getFileIsChange(),
                        info.isDeleted(), info.getExamId())
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * Forwards the DownloadQuestionBody. The reply carries DownloadQuestionResult inside
     * MyResponse.
     */
    public static void getSampleQuestion(DownloadQuestionBody questionBody, Observer<? super MyResponse<DownloadQuestionResult>> observer) {
        ServiceFactory.createWebService(ResultParent.SampleQuestionClass.class)
                .sampleQuestionService(questionBody)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * The observer type is MyResponse<Empty>, so success or failure is read only from the wrapper.
     */
    public static void sendRequest(SendRequestBody sendRequestBody, Observer<? super MyResponse<Empty>> observer) {
        ServiceFactory.createWebService(ResultParent.SendRequestClass.class)
                .sendRequest(sendRequestBody)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * Like countDownloadFinish, the observer gets a Retrofit Response with a Void body. Non-2xx
     * statuses arrive via onNext and must be checked with isSuccessful.
     */
    public static void sendAddProfileCount(AddProfileCount btn, Observer<? super Response<Void>> observer) {
        ServiceFactory.createWebService(ResponseBody.class)
                .addProfileCountRequest(btn)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * Forwards QuestionsFromBody. The reply wraps a QuestionsFromResult, which holds a Question
     * type that createQuestionFrom returns on its own.
     */
    public static void questions(QuestionsFromBody questionsFromBody, Observer<? super MyResponse<QuestionsFromResult>> observer) {
        ServiceFactory.createWebService(ResultParent.Questions.class)
                .questions(questionsFromBody)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * Returns only the created QuestionsFromResult.Question, the element type of the list
     * questions() returns, so the caller can insert it into an existing list.
     */
    public static void createQuestionFrom(CreateQuestionFromBody questionsFromBody, Observer<? super MyResponse<QuestionsFromResult.Question>> observer) {
        ServiceFactory.createWebService(ResultParent.CreateQuestionFrom.class)
                .createQuestionFrom(questionsFromBody)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * Sends the comment query body. The reply is a CommentQuestionFromResult whose Comment type is
     * what like() returns.
     */
    public static void commentsQuestionFrom(CommentQuestionFromBody commentQuestionFromBody, Observer<? super MyResponse<CommentQuestionFromResult>> observer) {
        ServiceFactory.createWebService(ResultParent.CommentsQuestionFrom.class)
                .commentsQuestionFrom(commentQuestionFromBody)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * Takes a CreateAnswerBody and returns a single CommentQuestionFromResult.Comment, so the
     * caller can replace the matching entry in a list loaded by commentsQuestionFrom.
     */
    public static void like(CreateAnswerBody body, Observer<? super MyResponse<CommentQuestionFromResult.Comment>> observer) {
        ServiceFactory.createWebService(ResultParent.CommentsQuestionFromNew.class)
                .like(body)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * Forwards the ConversationBody to wgetConversationList. getChatList uses the same factory
     * class with a ChatBody and ChatResult.
     */
    public static void getConversationList(ConversationBody conversationBody, Observer<? super MyResponse<ConversationResult>> observer) {
        ServiceFactory.createWebService(ResultParent.ChatResultClass.class)
                .wgetConversationList(conversationBody)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * The parameter is named conversationBody but is a ChatBody. It is sent to wgetChatList, and a
     * MyResponse-wrapped ChatResult comes back.
     */
    public static void getChatList(ChatBody conversationBody, Observer<? super MyResponse<ChatResult>> observer) {
        ServiceFactory.createWebService(ResultParent.ChatResultClass.class)
                .wgetChatList(conversationBody)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * Forwards the MoshaverBody to wgetListMoshaver. The reply is a MyResponse-wrapped
     * MoshaverResult.
     */
    public static void getMoshaverList(MoshaverBody conversationBody, Observer<? super MyResponse<MoshaverResult>> observer) {
        ServiceFactory.createWebService(String.class)
                .wgetListMoshaver(conversationBody)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }


    /**
     * Forwards a ParrentBody. The reply is a MyResponse-wrapped HasConsultantResult.
     */
    public static void checkHasConsultant(ParrentBody body, Observer<? super MyResponse<HasConsultantResult>> observer) {
        ServiceFactory.createWebService(HasConsultantResult.class)
                .checkHasConsultant(body)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * Sends the CounselingProgramBody. The reply is a CounselingProgramResult, whose DetailList
     * type is what scheduleManipulateMyProgram returns.
     */
    public static void counselingProgram(CounselingProgramBody body, Observer<? super MyResponse<CounselingProgramResult>> observer) {
        ServiceFactory.createWebService(ResultParent.CounselingProgram.class)
                .counselingProgram(body)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * Reuses SearchTeacherBody and ListTeacherResult from searchTeacher but calls the consultants
     * endpoint, so the same filter form can feed either search.
     */
    public static void searchConsultant(SearchTeacherBody body, Observer<? super ResultParent.ListTeacherResult> observer) {
        ServiceFactory.createWebService(ResultParent.ListTeacherResult.class)
                .consultants(body)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * Overloaded with the LessonTeacherBody version below. Java picks the overload from the static
     * type of the first argument, so passing a bare null does not compile. This one returns a list
     * of CourseExamResult.
     */
    public static void coursesConsultant(CourseExamBody body, Observer<? super MyResponse<ArrayList<CourseExamResult>>> observer) {
        ServiceFactory.createWebService(ResultParent.CoursesExam.class)
                .coursesConsultant(body)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * CourseExamBody overload. It calls coursesConsultantCourseSelection on the service and
     * returns a list of CourseExamResult.
     */
    public static void coursesConsultantCourseSelection(CourseExamBody body, Observer<? super MyResponse<ArrayList<CourseExamResult>>> observer) {
        ServiceFactory.createWebService(ResultParent.CoursesExam.class)
                .coursesConsultantCourseSelection(body)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * Forwards the schedule change body. The reply is a MyResponse-wrapped
     * ScheduleManipulateResult.
     */
    public static void scheduleManipulate(ScheduleManipulateBody body, Observer<? super MyResponse<ScheduleManipulateResult>> observer) {
        ServiceFactory.createWebService(ScheduleManipulateResult.class)
                .scheduleManipulate(body)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * Takes the same ScheduleManipulateBody as scheduleManipulate. It returns one
     * CounselingProgramResult.DetailList, the element type inside counselingProgram's reply.
     */
    public static void scheduleManipulateMyProgram(ScheduleManipulateBody body, Observer<? super MyResponse<CounselingProgramResult.DetailList>> observer) {
        ServiceFactory.createWebService(CounselingProgramResult.DetailList.class)
                .scheduleManipulateMyProgram(body)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }


    /**
     * LessonTeacherBody overload of coursesConsultant. It uses the GetTeacherCourseStudent factory
     * class and returns a list of LessonTeacherResult instead of CourseExamResult.
     */
    public static void coursesConsultant(LessonTeacherBody body,
                                         Observer<? super MyResponse<ArrayList<LessonTeacherResult>>> observer) {
        ServiceFactory.createWebService(ResultParent.GetTeacherCourseStudent.class)
                .coursesConsultant(body)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }


    /**
     * LessonTeacherBody overload. Unlike its CourseExamBody twin, it calls
     * consultantCourseSelection on the service and returns LessonTeacherResult items.
     */
    public static void coursesConsultantCourseSelection(LessonTeacherBody body,
                                                        Observer<? super MyResponse<ArrayList<LessonTeacherResult>>> observer) {
        ServiceFactory.createWebService(ResultParent.GetTeacherCourseStudent.class)
                .consultantCourseSelection(body)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * Takes the same CommentBody and CommentResult types as getComments but calls
     * surveyConsultant.
     */
    public static void surveyConsultant(CommentBody commentBody, Observer<? super MyResponse<CommentResult>> observer) {
        ServiceFactory.createWebService(ResultParent.GetComments.class)
                .surveyConsultant(commentBody)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * Same body and result types as surveyConsultant, sent to surveyConsultantCourseSelection.
     */
    public static void surveyConsultantCourseSelection(CommentBody commentBody, Observer<? super MyResponse<CommentResult>> observer) {
        ServiceFactory.createWebService(ResultParent.GetComments.class)
                .surveyConsultantCourseSelection(commentBody)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * Forwards RegisterConsultantBody. The reply is a MyResponse-wrapped RegisterConsultantResult.
     */
    public static void registerConsultant(RegisterConsultantBody registerConsultantBody, Observer<? super MyResponse<RegisterConsultantResult>> observer) {
        ServiceFactory.createWebService(String.class)
                .registerConsultant(registerConsultantBody)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * Same body and result types as registerConsultant, sent to registerConsultantCourseSelection.
     */
    public static void registerConsultantCourseSelection(RegisterConsultantBody registerConsultantBody, Observer<? super MyResponse<RegisterConsultantResult>> observer) {
        ServiceFactory.createWebService(String.class)
                .registerConsultantCourseSelection(registerConsultantBody)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * The observer gets MyResponse<Empty>, so the outcome is read only from the wrapper.
     */
    public static void cancelRequest(CancelRequestBody cancelRequestBody, Observer<? super MyResponse<Empty>> observer) {
        ServiceFactory.createWebService(Empty.class)
                .cancelRequest(cancelRequestBody)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * Subscribes on Schedulers.io(), which reuses pooled threads, instead of newThread(), which
     * starts a fresh thread on each subscription. The observer still receives the list on the main
     * thread.
     */
    public static void myConsultant(UpdateTokenBody body, Observer<? super MyResponse<ArrayList<MyConsultantResult>>> observer) {
        ServiceFactory.createWebService(MyConsultantResult.class)
                .myConsultants(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * Same body and result types as searchTeacher and searchConsultant, sent to
     * searchConsultantCourseSelection.
     */
    public static void searchConsultantCourseSelection(SearchTeacherBody searchTeacherBody, Observer<? super ResultParent.ListTeacherResult> observer) {
        ServiceFactory.createWebService(ResultParent.ListTeacherResult.class)
                .searchConsultantCourseSelection(searchTeacherBody)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * Like myConsultant, it runs on Schedulers.io() and takes an UpdateTokenBody. It calls
     * myConsultantCourseSelection.
     */
    public static void myConsultantCourseSelection(UpdateTokenBody body, Observer<? super MyResponse<ArrayList<MyConsultantResult>>> observer) {
        ServiceFactory.createWebService(MyConsultantResult.class)
                .myConsultantCourseSelection(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * Forwards the ExamCreatedBody. The reply is a MyResponse-wrapped ExamCreatedResult.
     */
    public static void getExamCreated(ExamCreatedBody body, Observer<? super MyResponse<ExamCreatedResult>> observer) {
        ServiceFactory.createWebService(ResultParent.AllExam.class)
                .getExamCreated(body)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * Sends the SelectedExamBody to getSelectedExam and delivers a MyResponse-wrapped
     * SelectedExamResult.
     */
    public static void getSelectedExam(SelectedExamBody body, Observer<? super MyResponse<SelectedExamResult>> observer) {
        ServiceFactory.createWebService(ResultParent.GetSelectedExam.class)
                .getSelectedExam(body)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);

    }

    /**
     * Forwards the body and delivers a MyResponse-wrapped AllTeacherHaveExamResult.
     */
    public static void getAllTeacherHaveExam(AllTeacherHaveExamBody body, Observer<? super MyResponse<AllTeacherHaveExamResult>> observer) {
        ServiceFactory.createWebService(ResultParent.AllTeacherHaveExam.class)
                .getAllTeacherHaveExam(body)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * The reply is a list of ExecutedExamsResult inside MyResponse, which may be empty.
     */
    public static void getExecutedExams(ExecutedExamsBody body, Observer<? super MyResponse<ArrayList<ExecutedExamsResult>>> observer) {
        ServiceFactory.createWebService(ResultParent.AllExamNew.class)
                .getExecutedExams(body)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * The observer gets MyResponse<Empty>, so the rating result is only the wrapper's status.
     */
    public static void setExamRate(SetRateExamBody body, Observer<? super MyResponse<Empty>> observer) {
        ServiceFactory.createWebService(Empty.class)
                .setExamRate(body)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * Forwards SurveyExamBody to getExamSurvey. The reply is a MyResponse-wrapped
     * SurveyExamResult.
     */
    public static void getExamSurvey(SurveyExamBody body, Observer<? super MyResponse<SurveyExamResult>> observer) {
        ServiceFactory.createWebService(ResultParent.GetCommentsExam.class)
                .getExamSurvey(body)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }


    /**
     * GetMasterBody is also the body type for givarGetMyExams, survey and getPackageType, so one
     * filled instance can be reused across those four calls.
     */
    public static void getMaster(GetMasterBody body, Observer<? super MyResponse<ArrayList<GetMasterResult>>> observer) {
        ServiceFactory.createWebService(ResultParent.GetMaster.class)
                .getMaster(body)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * Forwards WorkFolderBody. The reply is a WorkFolderResult, whose DailyActivityList type is
     * what createWork returns.
     */
    public static void getWorkFolders(WorkFolderBody body, Observer<? super MyResponse<WorkFolderResult>> observer) {
        ServiceFactory.createWebService(ResultParent.GetWorkFolders.class)
                .getWorkFolders(body)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * Returns one WorkFolderResult.DailyActivityList, so the caller can add it to the folder data
     * loaded by getWorkFolders.
     */
    public static void createWork(CreateWorkBody body, Observer<? super MyResponse<WorkFolderResult.DailyActivityList>> observer) {
        ServiceFactory.createWebService(ResultParent.CreateWork.class)
                .createWork(body)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * sendAssessment and getAssessmentStudent share the SendAssessment factory class and the
     * AssessmentResult type. They differ only in body type and endpoint.
     */
    public static void sendAssessment(AssessmentBody body, Observer<? super MyResponse<AssessmentResult>> observer) {
        ServiceFactory.createWebService(ResultParent.SendAssessment.class)
                .sendAssessment(body)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * Takes GetAssessmentStudentBody and returns AssessmentResult, the same type sendAssessment
     * returns.
     */
    public static void getAssessmentStudent(GetAssessmentStudentBody body, Observer<? super MyResponse<AssessmentResult>> observer) {
        ServiceFactory.createWebService(ResultParent.SendAssessment.class)
                .getAssessmentStudent(body)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * getAssessmentParent and sendAssessmentParent both return AssessmentParentResult through the
     * GetAssessmentParent factory class.
     */
    public static void getAssessmentParent(GetAssessmentParentBody body, Observer<? super MyResponse<AssessmentParentResult>> observer) {
        ServiceFactory.createWebService(ResultParent.GetAssessmentParent.class)
                .getAssessmentParent(body)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * Sends the parent assessment body. The reply uses the same AssessmentParentResult type that
     * getAssessmentParent reads.
     */
    public static void sendAssessmentParent(AssessmentParentBody body, Observer<? super MyResponse<AssessmentParentResult>> observer) {
        ServiceFactory.createWebService(ResultParent.GetAssessmentParent.class)
                .sendAssessmentParent(body)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * Takes the same VideoLearningBody and VideoLearning result as getAppToturialMedia but calls
     * getAllCurseMedia.
     */
    public static void getAllCurseMedia(VideoLearningBody body, Observer<? super MyResponse<VideoLearning>> observer) {
        ServiceFactory.createWebService(ResultParent.GetVideo.class)
                .getAllCurseMedia(body)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * Same body and result types as getAllCurseMedia, sent to getAppToturialMedia.
     */
    public static void getAppToturialMedia(VideoLearningBody body, Observer<? super MyResponse<VideoLearning>> observer) {
        ServiceFactory.createWebService(ResultParent.GetVideo.class)
                .getAppToturialMedia(body)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * Forwards the body. The reply is a MyResponse-wrapped GetProviderAssessmentResult.
     */
    public static void getProviderAssessment(GetProviderAssessmentBody body, Observer<? super MyResponse<GetProviderAssessmentResult>> observer) {
        ServiceFactory.createWebService(GetProviderAssessmentResult.class)
                .getProviderAssessment(body)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * Forwards GetExamsNewBody to givarGetExams. The reply is a MyResponse-wrapped
     * GetMyExamsNewResult.
     */
    public static void givarGetExams(GetExamsNewBody body, Observer<? super MyResponse<GetMyExamsNewResult>> observer) {
        ServiceFactory.createWebService(ResultParent.GivarExam.class)
                .givarGetExams(body)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * Forwards ExamNewDetailsBody. The reply is a MyResponse-wrapped ExamNewDetailsResult.
     */
    public static void givarGetExamDetails(ExamNewDetailsBody body, Observer<? super MyResponse<ExamNewDetailsResult>> observer) {
        ServiceFactory.createWebService(ResultParent.ExamNewDetails.class)
                .givarGetExamDetails(body)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * Takes a GetMasterBody. The reply is a list of GetMyExamResult inside MyResponse.
     */
    public static void givarGetMyExams(GetMasterBody body, Observer<? super MyResponse<ArrayList<GetMyExamResult>>> observer) {
        ServiceFactory.createWebService(GetMyExamResult.class)
                .givarGetMyExams(body)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * Same ResultExamBody and SaveExamResult types as sendExam, sent to sendExamNew.
     */
    public static void sendExamNew(ResultExamBody resultExamBody, Observer<? super MyResponse<SaveExamResult>> observer) {
        ServiceFactory.createWebService(SaveExamResult.class)
                .sendExamNew(resultExamBody)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }


    /**
     * Takes a GetMasterBody. The reply is a list of SurveyResult inside MyResponse, which may be
     * empty.
     */
    public static void survey(GetMasterBody body, Observer<? super MyResponse<ArrayList<SurveyResult>>> observer) {
        ServiceFactory.createWebService(SurveyResult.class)
                .survey(body)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * The observer gets MyResponse<Void>, so the wrapper carries no payload and only its own
     * fields report the outcome.
     */
    public static void sendSurvey(SurveyBody body, Observer<? super MyResponse<Void>> observer) {
        ServiceFactory.createWebService(Void.class)
                .sendSurvey(body)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }


    /**
     * Forwards GetExamResultBody. The reply is a MyResponse-wrapped GetExamResultResult.
     */
    public static void getExamResult(GetExamResultBody body, Observer<? super MyResponse<GetExamResultResult>> observer) {
        ServiceFactory.createWebService(GetExamResultResult.class)
                .getExamResult(body)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }


    /**
     * Takes a GetMasterBody. The reply is a list of PackageTypeResult inside MyResponse.
     */
    public static void getPackageType(GetMasterBody body, Observer<? super MyResponse<ArrayList<PackageTypeResult>>> observer) {
        ServiceFactory.createWebService(PackageTypeResult.class)
                .getPackageType(body)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }


    /**
     * Forwards PackageBuyBody. The reply is a MyResponse-wrapped BuyPackageResult.
     */
    public static void buyPackage(PackageBuyBody body, Observer<? super MyResponse<BuyPackageResult>> observer) {
        ServiceFactory.createWebService(BuyPackageResult.class)
                .buyPackage(body)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }


    public void shiri(MainBodyService bodyService) {

    }

    /**
     * Four constants in declaration order, so ordinal() runs from 0 for Login to 3 for Rate.
     * Reordering them changes any stored or compared ordinals.
     */
    public enum UserStatus {
        Login, GetBase, UserGeoLocation, Rate
    }

    /**
     * Generic two-way callback. success carries the typed value, and error carries no argument, so
     * an implementer learns only that the call failed, not why.
     */
    public interface pull<T> {
        /**
         * Receives the parsed value of type T when a call succeeds.
         */
        void success(T response);

        /**
         * Takes no parameter, so no exception or status code reaches the implementer.
         */
        void error();
    }
}
