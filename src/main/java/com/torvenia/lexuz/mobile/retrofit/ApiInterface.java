/*
 * Declares the Retrofit endpoints of the remote service. Each method maps to a POST at a path
 * relative to the Retrofit base URL and sends its String arguments as form-encoded fields under
 * the names given. It returns an unexecuted Call whose body is converted into the named model
 * type. Nothing is sent until the caller runs that Call with execute or enqueue. Three methods
 * that each take only a lang field share one response type.
 */
package com.torvenia.lexuz.mobile.retrofit;

import com.torvenia.lexuz.mobile.models.ArrayGetFormsModel;
import com.torvenia.lexuz.mobile.models.ArrayLEXCalendar;
import com.torvenia.lexuz.mobile.models.ArrayLEXContentModel;
import com.torvenia.lexuz.mobile.models.ArrayOfLEXDocument;
import com.torvenia.lexuz.mobile.models.ArrayOfLEXYear;
import com.torvenia.lexuz.mobile.models.ArraySearchByIdModel;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface ApiInterface {

    @FormUrlEncoded
    @POST("GetCalendar")
    Call<ArrayLEXCalendar> getCalendar(@Field("dateB") String dateB, @Field("dateE") String dateE);

    @POST("GetYears")
    Call<ArrayOfLEXYear> getYears();

    @FormUrlEncoded
    @POST("SearchAct")
    Call<ArrayOfLEXDocument> getSearchAct(@Field("txts") String txts,
                                          @Field("rb1") String rb1,
                                          @Field("chk1") String chk1,
                                          @Field("txtn") String txtn,
                                          @Field("ddl1") String ddl1,
                                          @Field("ddl2") String ddl2,
                                          @Field("ddl3") String ddl3,
                                          @Field("dfr") String dfr,
                                          @Field("dto") String dto,
                                          @Field("pn") String pn,
                                          @Field("ps") String ps);

    @FormUrlEncoded
    @POST("SearchActExt")
    Call<ArrayOfLEXDocument> getSearchActExt(@Field("txts") String txts,
                                          @Field("rb1") String rb1,
                                          @Field("chk1") String chk1,
                                          @Field("txtn") String txtn,
                                          @Field("ddl1") String ddl1,
                                          @Field("ddl2") String ddl2,
                                          @Field("ddl3") String ddl3,
                                          @Field("ddl4") String ddl4,
                                          @Field("dfr") String dfr,
                                          @Field("dto") String dto,
                                          @Field("ofr") String ofr,
                                          @Field("oto") String oto,
                                          @Field("pn") String pn,
                                          @Field("ps") String ps);

    @FormUrlEncoded
    @POST("SearchActById")
    Call<ArraySearchByIdModel> getSearchActById(@Field("lact_id") String lact_id);

    @FormUrlEncoded
    @POST("GetContent")
    Call<ArrayLEXContentModel> getContent(@Field("lact_id") String lact_id);

    /**
     * getForms, getActSort and getOrganisations differ only in path, and all three decode into
     * ArrayGetFormsModel.
     */
    @FormUrlEncoded
    @POST("GetForms")
    Call<ArrayGetFormsModel> getForms(@Field("lang") String lang);


    @FormUrlEncoded
    @POST("GetActSort")
    Call<ArrayGetFormsModel> getActSort(@Field("lang") String lang);

    @FormUrlEncoded
    @POST("GetOrganisations")
    Call<ArrayGetFormsModel> getOrganisations(@Field("lang") String lang);

}
