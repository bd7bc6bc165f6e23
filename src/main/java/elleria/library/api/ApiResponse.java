package elleria.library.api;

/**
 * Envelope of every PrismaV2 answer, {@code {"success": true, "data": …}}, read by Gson as it comes
 * from Retrofit. A failed call is turned into one with {@code success} false and the reason in
 * {@code error} (see {@link ApiErrorLogger#performRequestPrisma}), so callers test one object.
 * Java, because callers read it both as properties and as getters.
 */
public class ApiResponse<T> {

    private boolean success;
    private T data;
    private String error;
    private String message;

    public ApiResponse() {
    }

    public boolean getSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public boolean isSuccess() {
        return success;
    }

    /** Success with a body: the data may then be read without a null check. */
    public boolean isSuccessful() {
        return success && data != null;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    /** The data of a {@link #isSuccessful() successful} answer. */
    public T getResult() {
        return data;
    }

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }

    public String getMessage() {
        return message;
    }
}
