/*
 * Reply holder that is only read. Each getter returns what the JSON held, and a field the reply
 * left out stays null. For example, getRecords() on a reply that carried only a result gives null
 * rather than an empty array. A check of message against "success" tells whether the other parts
 * are meaningful.
 */
package xover.finncitiapp.model;

/**
 * The server's answer: message is "success" or not, text is what to show on failure.
 */
public class ServerResponse {

    private String message;
    private String text;
    private String status;
    private Result result;
    /**
     * The list form, for replies that return many records; record below holds a single one.
     */
    private Record[] records;
    private Record record;
    private Books[] books;
    private Categories[] categories;
    private Budgets[] budgets;
    private ShareBook[] shareBooks;

    public String getMessage() {
        return message;
    }

    public String getText() {
        return text;
    }

    public String getStatus() {
        return status;
    }

    public Result getResult() {
        return result;
    }

    public Record[] getRecords() {
        return records;
    }

    public Record getRecord() {
        return record;
    }

    public Books[] getBooks() {
        return books;
    }

    public Categories[] getCategories() {
        return categories;
    }

    public Budgets[] getBudgets() {
        return budgets;
    }

    public ShareBook[] getShareBooks() {
        return shareBooks;
    }
}
