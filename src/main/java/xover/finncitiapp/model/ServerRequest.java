package xover.finncitiapp.model;

/**
 * What the app posts to the server: the action's name and its fields.
 */
public class ServerRequest {

    private String action;
    private Data data;
    private Result result;
    private String message;
    private Record record;

    public void setAction(String action) {
        this.action = action;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public void setResult(Result result) {
        this.result = result;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setRecord(Record record) {
        this.record = record;
    }
}
