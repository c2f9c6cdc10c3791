/*
 * Reply to an app code request: a success flag, false until set, and a response message, null
 * until set.
 */
package app.privaria.com.eworkbookapp.model;

public class GetAppCodeResponse {

    private boolean success;
    private String responseMessage;

    public boolean getSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getResponseMessage() {
        return responseMessage;
    }

    public void setResponseMessage(String responseMessage) {
        this.responseMessage = responseMessage;
    }
}
