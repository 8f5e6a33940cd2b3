package xover.finncitiapp.model;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * The server's one endpoint: every request posts its action and fields as JSON to the base URL.
 */
public interface RequestInterface {

    @POST(".")
    Call<ServerResponse> call(@Body ServerRequest request);

    @POST(".")
    Call<ServerResponse> addRecord(@Body ServerRequest request);

    @POST(".")
    Call<ServerResponse> editRecord(@Body ServerRequest request);
}
