/*
 * Keeps account books, categories and income or expense records in a local SQLite database, and
 * reads them back as model objects, totals or raw cursors. As a SQLiteOpenHelper, the framework
 * calls onCreate to build the book, category and record tables the first time the file is opened,
 * and onUpgrade when DATABASE_VERSION rises. Every other method fetches the helper's cached
 * database and runs one SQL statement. List queries then map each row by column position into
 * Categories, Accountbook or Record objects, so they depend on the column order written in
 * onCreate. Records point to a book and a category only through plain text columns with no foreign
 * keys, so deleting a book or category leaves its records in place.
 */
package xover.finncitiapp.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class DBHelper extends SQLiteOpenHelper {

    private static final String TAG = "DBHelper";
    /**
     * File name of the database in the app's private storage; a different name opens a separate,
     * empty database and onCreate runs again for it.
     */
    private static final String DATABASE_NAME = "finncitiapp02.db";
    private static final String TABLE_RECORD = "record";
    private static final String TABLE_BUDGET = "budget";
    private static final String TABLE_CATEGORY = "category";
    private static final String TABLE_BOOK = "book";
    /**
     * Raising this number makes the framework call onUpgrade on the next open, and onUpgrade drops
     * every table with all stored data.
     */
    private static final int DATABASE_VERSION = 1;
    SQLiteDatabase db;

    // Record Column_Names
    private static final String COLUMN_ID = "id";
    /**
     * Column name shared by the book and record tables; both tables hold it as free text with no
     * link between them.
     */
    private static final String COLUMN_USER_ID = "user";
    /**
     * Record column holding the book a record belongs to; the reads below match it with LIKE or =,
     * so its text must equal the caller's book argument.
     */
    private static final String COLUMN_BOOK = "accountbook";
    /**
     * Stored as text; the monthly and daily sum methods select "0" for one kind of record and "1"
     * for the other.
     */
    private static final String COLUMN_VALUE_TYPE = "recordType";
    /**
     * Used by both the book and the record table, so one constant serves both CREATE statements
     * and ContentValues maps.
     */
    private static final String COLUMN_CATEGORY = "category";
    /**
     * Declared REAL, so ORDER BY on it sorts numerically, while getString on it yields decimal
     * text that the sum methods parse back to double.
     */
    private static final String COLUMN_AMOUNT = "amount";
    private static final String COLUMN_ASSET = "asset";
    /**
     * Kept as text; month and day lookups build LIKE patterns of the form year-month-day, and
     * BETWEEN and ORDER BY compare it character by character.
     */
    private static final String COLUMN_DATE = "createdAt";
    private static final String COLUMN_REMARK = "remark";
    /**
     * Filled from Record.getBudget in addRecord and read back as column index 9 by the record
     * mappers that set it.
     */
    private static final String COLUMN_BUDGET = "budget";

    // Category Column_Names
    private static final String COLUMN_CATEGORY_ID = "categoryId";
    /**
     * Category columns in CREATE order are indexes 0 to 6: id, name, color, icon, Chinese name,
     * type, status; the category mappers read them by those positions.
     */
    private static final String COLUMN_CATEGORY_NAME = "categoryName";
    private static final String COLUMN_CATEGORY_COLOR = "categoryColor";
    private static final String COLUMN_CATEGORY_ICON = "categoryIcon";
    private static final String COLUMN_CATEGORY_NAMEZH = "categoryNameZh";
    private static final String COLUMN_CATEGORY_TYPE = "categoryType";
    /**
     * getAllCategoryByType lists only categories whose status text is exactly "0".
     */
    private static final String COLUMN_CATEGORY_STATUS = "categoryStatus";

    // Book Column_Names
    private static final String COLUMN_CID = "cid";
    /**
     * Book columns in CREATE order are indexes 0 to 5: id, cid, name, type, category, user, as
     * read by getAllBookList.
     */
    private static final String COLUMN_NAME = "accbookname";
    /**
     * Declared VARCHAR, which SQLite gives TEXT affinity, like the other VARCHAR columns in this
     * file.
     */
    private static final String COLUMN_BOOK_TYPE = "accbooktype";

    /**
     * Opening is lazy: the constructor touches no file, and the first getReadableDatabase or
     * getWritableDatabase call creates the database and runs onCreate.
     */
    public DBHelper(Context context) {
        // The null argument selects the default cursor factory, so every query below returns a
        // standard SQLite cursor.
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    // Create a Table
    @Override
    public void onCreate(SQLiteDatabase db) {
        // Create Account Book Table
        db.execSQL("CREATE TABLE " + TABLE_BOOK +
                "(id INTEGER PRIMARY KEY AUTOINCREMENT," +
                COLUMN_CID + " TEXT," +
                COLUMN_NAME + " TEXT," +
                COLUMN_BOOK_TYPE + " VARCHAR," +
                COLUMN_CATEGORY + " TEXT," +
                COLUMN_USER_ID + " VARCHAR);");

        // Create Category Table
        db.execSQL("CREATE TABLE " + TABLE_CATEGORY +
                "(categoryId TEXT," +
                "categoryName TEXT," +
                "categoryColor VARCHAR," +
                "categoryIcon TEXT," +
                "categoryNameZh VARCHAR," +
                "categoryType VARCHAR," +
                "categoryStatus VARCHAR);");

        // Create Records Table
        db.execSQL("CREATE TABLE " + TABLE_RECORD +
                "(id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "user VARCHAR," +
                COLUMN_BOOK + " TEXT," +
                COLUMN_VALUE_TYPE + " VARCHAR," +
                COLUMN_CATEGORY + " TEXT," +
                COLUMN_AMOUNT + " REAL," +
                COLUMN_ASSET + " TEXT," +
                COLUMN_DATE + " VARCHAR," +
                COLUMN_REMARK + " TEXT," +
                COLUMN_BUDGET + " VARCHAR);");
    }

    /**
     * Runs only when DATABASE_VERSION is higher than the version stored in the file; nothing is
     * migrated, so every book, category and record is lost.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // IF EXISTS keeps the upgrade from failing when a table was never created in the older
        // file.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_BOOK);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_CATEGORY);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_RECORD);
        // Rebuilds all three tables empty with the current schema, in the same transaction the
        // framework opened for the upgrade.
        onCreate(db);
    }

    /*============ Category Table ============*/
    // Retrieve all Categories
    public List<Categories> getAllCategory() {
        // An empty table gives an empty list, never null, because the loop below only runs after
        // moveToFirst succeeds.
        List<Categories> categoryList = new ArrayList<Categories>();
        String selectQuery = "SELECT  * FROM " + TABLE_CATEGORY;

        // The helper caches one open database, so repeated getWritableDatabase calls here and in
        // the other methods share the same connection until something closes it.
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        // moveToFirst returns false when no row matched, which skips the do-while; a plain
        // do-while without this check would read from an empty cursor.
        if (cursor.moveToFirst()) {
            do {
                Categories category = new Categories();
                // Indexes follow the category CREATE statement because SELECT * returns columns in
                // declared order; inserting a column in the middle of that statement shifts every
                // index after it.
                category.setCategory_id(cursor.getString(0));
                category.setCategory_name(cursor.getString(1));
                category.setCategory_color(cursor.getString(2));
                category.setCategory_icon(cursor.getString(3));
                category.setCategory_name_zh(cursor.getString(4));
                category.setCategory_type(cursor.getString(5));
                category.setCategory_status(cursor.getString(6));
                categoryList.add(category);
            } while (cursor.moveToNext());
        }
        // The cursor is closed before returning; the Categories objects keep the String values
        // already read, so they stay valid afterwards.
        cursor.close();
        return categoryList;
    }

    // Retrieve all Categories by type
    public List<Categories> getAllCategoryByType(String cType) {
        List<Categories> categoryList = new ArrayList<Categories>();

        // The status condition is built into the SQL text as the string '0', while the type is
        // bound; a category moved to another status by updateCategoryStatus drops out of this list
        // but still appears in getAllCategory.
        String selectQuery = "SELECT * FROM " + TABLE_CATEGORY + " WHERE " + COLUMN_CATEGORY_TYPE + " = ? AND " + COLUMN_CATEGORY_STATUS + " = '" + "0" + "'";

        SQLiteDatabase db = this.getWritableDatabase();
        // String.valueOf on a null cType yields the text "null", so a null argument finds only
        // rows whose type is literally "null".
        Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(cType)});

        if (cursor.moveToFirst()) {
            do {
                Categories category = new Categories();
                category.setCategory_id(cursor.getString(0));
                category.setCategory_name(cursor.getString(1));
                category.setCategory_color(cursor.getString(2));
                category.setCategory_icon(cursor.getString(3));
                category.setCategory_name_zh(cursor.getString(4));
                category.setCategory_type(cursor.getString(5));
                category.setCategory_status(cursor.getString(6));
                categoryList.add(category);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return categoryList;
    }

    // SELECT Categories By Category_id
    public Cursor getCategoryById(String cid) {
        // The category table has no key or unique constraint on categoryId, so more than one row
        // can match this lookup.
        SQLiteDatabase db = this.getWritableDatabase();

        // Returns an open cursor positioned before the first row; the caller must call moveToFirst
        // before reading and must close it.
        Cursor res = db.rawQuery("SELECT * FROM " + TABLE_CATEGORY + " WHERE " +
                COLUMN_CATEGORY_ID + " = ? " , new String[]{String.valueOf(cid)});

        return res;
    }

    // Adding category
    public void addCategory(Categories category) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        // ContentValues maps by column name, so the order of these puts does not matter, unlike
        // the position-based reads.
        values.put(COLUMN_CATEGORY_ID, category.getCategory_id());
        values.put(COLUMN_CATEGORY_NAME, category.getCategory_name());
        values.put(COLUMN_CATEGORY_TYPE, category.getCategory_type());
        values.put(COLUMN_CATEGORY_ICON, category.getCategory_icon());
        values.put(COLUMN_CATEGORY_COLOR, category.getCategory_color());
        values.put(COLUMN_CATEGORY_NAMEZH, category.getCategory_name_zh());
        values.put(COLUMN_CATEGORY_STATUS, category.getCategory_status());

        // Inserting Row
        db.insert(TABLE_CATEGORY, null, values);
        // Closes the helper's shared connection; the next getWritableDatabase call in any method
        // reopens it, and a cursor still open from a getXById method will no longer be able to
        // fetch rows from it.
        db.close(); // Closing database connection

    }

    // Updating category
    public void updateCategory(String cid, String cname, String cicon, String ccolor, String ctype, String cstatus) {
        // Updates every row carrying this categoryId, and silently changes nothing when none does.
        SQLiteDatabase db = this.getWritableDatabase();

        db.execSQL(" UPDATE "+ TABLE_CATEGORY +" SET "+ COLUMN_CATEGORY_NAME +" = ?" +
                ", "+ COLUMN_CATEGORY_NAMEZH +" = ?" +
                ", " + COLUMN_CATEGORY_TYPE + " = ?" +
                " , "+ COLUMN_CATEGORY_ICON +" = ?" +
                " , "+ COLUMN_CATEGORY_COLOR +" = ?" +
                ", " + COLUMN_CATEGORY_STATUS + " = ?" +
                " WHERE "+ COLUMN_CATEGORY_ID +" = ? ",
                new Object[]{String.valueOf(cname), String.valueOf(cname), String.valueOf(ctype),
                        String.valueOf(cicon), String.valueOf(ccolor), String.valueOf(cstatus), String.valueOf(cid)});

    }

    // Updating category Status
    public void updateCategoryStatus(String cid, String cstatus) {
        SQLiteDatabase db = this.getWritableDatabase();
        // Only status changes here, and the category then moves in or out of
        // getAllCategoryByType's results, which require "0".
        db.execSQL(" UPDATE "+ TABLE_CATEGORY +
                " SET " + COLUMN_CATEGORY_STATUS + " = ?" +
                " WHERE "+ COLUMN_CATEGORY_ID +" = ? ",
                new Object[]{String.valueOf(cstatus), String.valueOf(cid)});
    }

    //Delete Category By categoryId
    public void deleteCategoryById(String categoryId){
        SQLiteDatabase db = this.getWritableDatabase();

        // Records keep their category text after this delete, so the sums and category queries can
        // still find them under the removed id.
        db.execSQL("DELETE FROM "+ TABLE_CATEGORY +" WHERE "+ COLUMN_CATEGORY_ID +" = ? ",
                new Object[]{String.valueOf(categoryId)});
    }

    // Deleting all the category
    public void deleteAllCategory() {
        SQLiteDatabase db = this.getWritableDatabase();
        // Empties the table but keeps its schema, unlike onUpgrade, which drops and recreates it.
        db.execSQL("DELETE FROM " + TABLE_CATEGORY);
    }

    /*============ Book Table ============*/
    // Retrieve all Book name
    public List<Accountbook> getAllBookList() {
        List<Accountbook> accountbookList = new ArrayList<Accountbook>();
        String selectQuery = "SELECT  * FROM " + TABLE_BOOK;

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        if (cursor.moveToFirst()) {
            do {
                Accountbook accountbook = new Accountbook();
                // The INTEGER id comes back as decimal text, for example 7 as "7", and parseInt
                // turns it back into an int.
                accountbook.setId(Integer.parseInt(cursor.getString(0)));
                accountbook.setCid(cursor.getString(1));
                accountbook.setAccbookname(cursor.getString(2));
                accountbook.setAccbooktype(cursor.getString(3));
                accountbook.setCategory(cursor.getString(4));
                // Index 5 is the user column, last in the book CREATE statement.
                accountbook.setUser(cursor.getString(5));
                accountbookList.add(accountbook);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return accountbookList;
    }

    // SELECT Book By ID
    public Cursor getBookById(int bid) {
        SQLiteDatabase db = this.getWritableDatabase();

        // bid is an int, so joining it into the SQL needs no quoting; the returned cursor must be
        // moved and closed by the caller.
        Cursor res = db.rawQuery("SELECT * FROM "+ TABLE_BOOK +" WHERE "+ COLUMN_ID +" = "+ bid, null);

        return res;
    }

    // SELECT Book By Cid (matched against the id column)
    public Cursor getBookByCid(String cid) {
        // The id column has INTEGER affinity, so SQLite converts the bound text before comparing:
        // "3" matches the row with id 3, while text that is not a number matches nothing.
        SQLiteDatabase db = this.getReadableDatabase();

        Cursor res = db.rawQuery("SELECT * FROM "+ TABLE_BOOK +" WHERE "+ COLUMN_ID +" = ? ",
                new String[]{String.valueOf(cid)});

        return res;
    }

    // Adding Book
    public void addBook(Accountbook accountbook) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        // The object's id is written as the primary key; SQLite picks a new id only when this
        // value is null, and an id already present makes insert fail and return -1 instead of
        // throwing.
        values.put(COLUMN_ID, accountbook.getId());
        values.put(COLUMN_CID, accountbook.getCid());
        values.put(COLUMN_NAME, accountbook.getAccbookname());
        values.put(COLUMN_BOOK_TYPE, accountbook.getAccbooktype());
        values.put(COLUMN_CATEGORY, accountbook.getCategory());
        values.put(COLUMN_USER_ID, accountbook.getUser());

        // Inserting Row
        db.insert(TABLE_BOOK, null, values);
        // Same shared-connection close as in addCategory; later calls reopen the database.
        db.close(); // Closing database connection

    }

    // Updating Book
    public void updateBookById(int bid, String name) {
        SQLiteDatabase db = this.getWritableDatabase();

        // Only the book row is renamed; records hold their own accountbook text, which this
        // statement does not touch.
        db.execSQL(" UPDATE "+ TABLE_BOOK +" SET " + COLUMN_NAME + " = ?" +
                " WHERE "+ COLUMN_ID +" = "+ bid, new Object[]{String.valueOf(name)});
    }

    // Deleting Book
    public void deleteBook(int bid) {
        SQLiteDatabase db = this.getWritableDatabase();
        // Removes only the book row; deleteAllRecordByBook is the separate call that deletes the
        // book's records.
        db.execSQL("DELETE FROM " + TABLE_BOOK + " WHERE " + COLUMN_ID + " = " + bid);
    }

    // Deleting all the Book List
    public void deleteAllBook() {
        SQLiteDatabase db = this.getWritableDatabase();
        // With AUTOINCREMENT, ids are not reused after this delete: new books continue from the
        // highest id ever assigned.
        db.execSQL("DELETE FROM " + TABLE_BOOK);
    }

    /*============ Record Table ============*/
    // Retrieve all records
    public List<Record> getAllRecordList() {
        List<Record> recordList = new ArrayList<Record>();
        // createdAt is text, so DESC sorts by characters: an unpadded month "9" sorts above "10"
        // because '9' is greater than '1', so newest-first order holds only for zero-padded dates.
        String selectQuery = "SELECT  * FROM " + TABLE_RECORD + " ORDER BY " + COLUMN_DATE + " DESC";

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        if (cursor.moveToFirst()) {
            do {
                Record expense = new Record();
                // Record columns in CREATE order are indexes 0 to 9: id, user, accountbook,
                // recordType, category, amount, asset, createdAt, remark, budget.
                expense.setId(Integer.parseInt(cursor.getString(0)));
                expense.setUser(cursor.getString(1));
                expense.setAccountbook(cursor.getString(2));
                expense.setRecordType(cursor.getString(3));
                expense.setCategory(cursor.getString(4));
                // REAL values come back as text, for example a stored 20 reads as "20.0" and 12.5
                // as "12.5".
                expense.setAmount(cursor.getString(5));
                expense.setAsset(cursor.getString(6));
                expense.setCreatedAt(cursor.getString(7));
                expense.setRemark(cursor.getString(8));
                expense.setRecord_budget(cursor.getString(9));
                recordList.add(expense);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return recordList;
    }

    // Retrieve all records by Month
    public List<Record> getAllRecordListByMonth(String year, String month, String book) {
        List<Record> recordList = new ArrayList<Record>();

        // The book is matched with LIKE, which ignores ASCII case and treats "%" and "_" in a book
        // name as wildcards.
        String selectQuery = "SELECT  * FROM " + TABLE_RECORD + " WHERE " + COLUMN_DATE +
                " LIKE ? " + "AND " + COLUMN_BOOK + " LIKE ? ORDER BY " + COLUMN_DATE + " DESC";

        SQLiteDatabase db = this.getWritableDatabase();
        // The pattern is year-month- followed by "%", so month must be written as stored: a month
        // of "3" builds "-3-%" and does not match a createdAt containing "-03-".
        Cursor cursor = db.rawQuery(selectQuery, new String[]{year + "-" + month + "-%", String.valueOf(book)});

        if (cursor.moveToFirst()) {
            do {
                Record expense = new Record();
                expense.setId(Integer.parseInt(cursor.getString(0)));
                expense.setUser(cursor.getString(1));
                expense.setAccountbook(cursor.getString(2));
                expense.setRecordType(cursor.getString(3));
                expense.setCategory(cursor.getString(4));
                expense.setAmount(cursor.getString(5));
                expense.setAsset(cursor.getString(6));
                expense.setCreatedAt(cursor.getString(7));
                expense.setRemark(cursor.getString(8));
                expense.setRecord_budget(cursor.getString(9));
                recordList.add(expense);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return recordList;
    }

    // Retrieve all records by budget id
    public List<Record> getAllRecordListByBudget(String budgetId) {
        List<Record> recordList = new ArrayList<Record>();

        // Budget is compared with =, so matching is exact and case-sensitive, unlike the
        // LIKE-based book filters.
        String selectQuery = "SELECT  * FROM " + TABLE_RECORD + " WHERE " + COLUMN_BUDGET +
                " = ?" +
                " ORDER BY " + COLUMN_DATE + " DESC";

        SQLiteDatabase db = this.getWritableDatabase();
        // As in the other lookups, a null budgetId is bound as the text "null".
        Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(budgetId)});

        if (cursor.moveToFirst()) {
            do {
                Record record = new Record();
                record.setId(Integer.parseInt(cursor.getString(0)));
                record.setUser(cursor.getString(1));
                record.setAccountbook(cursor.getString(2));
                record.setRecordType(cursor.getString(3));
                record.setCategory(cursor.getString(4));
                record.setAmount(cursor.getString(5));
                record.setAsset(cursor.getString(6));
                record.setCreatedAt(cursor.getString(7));
                record.setRemark(cursor.getString(8));
                record.setRecord_budget(cursor.getString(9));
                recordList.add(record);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return recordList;
    }

    // SELECT Records By ID
    public Cursor getDataById(int id) {
        SQLiteDatabase db = this.getWritableDatabase();
        // Returns an open cursor over at most one row, since id is the primary key; the caller
        // owns it and must close it.
        Cursor res = db.rawQuery("SELECT * FROM "+ TABLE_RECORD +" WHERE "+ COLUMN_ID +" = "+ id, null);

        return res;
    }

    // Adding records
    public void addRecord(Record expense) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        // The object's id becomes the primary key, as in addBook; a duplicate id makes insert
        // return -1 and no row is written.
        values.put(COLUMN_ID, expense.getId());
        values.put(COLUMN_USER_ID, expense.getUser());
        values.put(COLUMN_BOOK, expense.getAccountbook());
        values.put(COLUMN_VALUE_TYPE, expense.getRecordType());
        values.put(COLUMN_CATEGORY, expense.getCategory());
        values.put(COLUMN_AMOUNT, expense.getAmount());
        values.put(COLUMN_ASSET, expense.getAsset());
        values.put(COLUMN_DATE, expense.getCreatedAt());
        values.put(COLUMN_REMARK, expense.getRemark());
        // Stored under the budget column that getAllRecordListByBudget filters and that the
        // mappers read through setRecord_budget.
        values.put(COLUMN_BUDGET, expense.getBudget());

        // Inserting Row
        db.insert(TABLE_RECORD, null, values);
        // Closes the shared connection, as in addCategory.
        db.close(); // Closing database connection

    }

    // Updating records
    public void updateRecord(int expenseId, int type, String amount, String remark, String category, String date) {
        SQLiteDatabase db = this.getWritableDatabase();
        // The bind order must match the placeholders: amount, remark, category, recordType (from
        // type), createdAt. Reordering either side swaps the columns.
        String query = " UPDATE "+ TABLE_RECORD +" SET "+ COLUMN_AMOUNT +" = ?" +
                ", "+ COLUMN_REMARK +" = ?" +
                ", " + COLUMN_CATEGORY + " = ?" +
                " , "+ COLUMN_VALUE_TYPE +" = ? " +
                ", " + COLUMN_DATE + " = ?" +
                " WHERE "+ COLUMN_ID +" = "+ expenseId;

        Log.i("DBUpdate Exp Id", Integer.toString(expenseId));
        Log.i("DBUpdate Amount", amount);
        Log.i("DBUpdate Remark", remark);
        Log.i("DBUpdate Type", category);

        // String.valueOf(type) writes the int as text, for example 1 as "1", which is what the sum
        // methods compare recordType against.
        db.execSQL(query, new Object[]{String.valueOf(amount), String.valueOf(remark), String.valueOf(category),
                String.valueOf(type), String.valueOf(date)});
    }

    //Delete records
    public void deleteRecord(int id){
        SQLiteDatabase db = this.getWritableDatabase();

        // id is an int joined into the SQL text; a missing id deletes nothing and raises no error.
        db.execSQL("DELETE FROM "+ TABLE_RECORD +" WHERE "+ COLUMN_ID +" = "+ id);
    }

    // Deleting all the records
    public void deleteAllRecord() {
        SQLiteDatabase db = this.getWritableDatabase();
        // Deletes every record in every book, but keeps the table and the AUTOINCREMENT counter.
        db.execSQL("DELETE FROM " + TABLE_RECORD);
    }

    // Deleting all the records by book name
    public void deleteAllRecordByBook(String book) {
        SQLiteDatabase db = this.getWritableDatabase();
        // Uses =, which is case-sensitive: a record stored under "Cash" is listed by the LIKE
        // query getAllRecordListByBook("cash") but is not deleted by
        // deleteAllRecordByBook("cash").
        db.execSQL("DELETE FROM " + TABLE_RECORD + " WHERE " + COLUMN_BOOK + "= ? ",
                new Object[]{String.valueOf(book)});
    }

    //SELECT all records Selected Date
    public List<Record> getAllRecordByDate(String year, String month, String day, String book) {
        List<Record> expensesList = new ArrayList<Record>();

        // Same query as getAllRecordListByMonth; only the date pattern bound below differs.
        String selectQuery = "SELECT  * FROM " + TABLE_RECORD +" WHERE " +
                COLUMN_DATE + " LIKE ?" +
                " AND "+ COLUMN_BOOK +" LIKE ? ORDER BY " +
                COLUMN_DATE + " DESC";

        SQLiteDatabase db = this.getWritableDatabase();
        // No wildcard is added, so the result matches only createdAt values equal to
        // year-month-day exactly, ignoring ASCII case.
        Cursor cursor = db.rawQuery(selectQuery, new String[]{year + "-" + month + "-" + day, String.valueOf(book)});


        // An empty result leaves the list empty; the mapping copies columns 0 to 8 in CREATE
        // order.
        if (cursor.moveToFirst()) {
            do {
                Record expense = new Record();
                expense.setId(Integer.parseInt(cursor.getString(0)));
                expense.setUser(cursor.getString(1));
                expense.setAccountbook(cursor.getString(2));
                expense.setRecordType(cursor.getString(3));
                expense.setCategory(cursor.getString(4));
                expense.setAmount(cursor.getString(5));
                expense.setAsset(cursor.getString(6));
                expense.setCreatedAt(cursor.getString(7));
                expense.setRemark(cursor.getString(8));
                expensesList.add(expense);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return expensesList;
    }

    //SELECT all records by book name
    public List<Record> getAllRecordListByBook(String book) {
        List<Record> expensesList = new ArrayList<Record>();

        // Without "%" in book, this LIKE matches whole book names only, ignoring ASCII case.
        String selectQuery = "SELECT  * FROM " + TABLE_RECORD +
                " WHERE " + COLUMN_BOOK + " LIKE ? ORDER BY " + COLUMN_DATE + " DESC";

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(book)});


        if (cursor.moveToFirst()) {
            do {
                Record expense = new Record();
                expense.setCreatedAt(cursor.getString(7));
                expensesList.add(expense);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return expensesList;
    }

    // Retrieve records based on Month and Type
    public Double getMonthlyExpense(String year, String month, String book) {
        // Starts at 0.0, so a month with no matching rows returns zero rather than null.
        Double monthTotal = 0.0;

        SQLiteDatabase db = this.getWritableDatabase();
        // recordType has TEXT affinity, so the literal 0 is compared as the text "0"; a value
        // stored as "00" or " 0" does not count.
        Cursor result = db.rawQuery("SELECT * FROM " + TABLE_RECORD
                + " WHERE " + COLUMN_VALUE_TYPE + " = 0 AND "
                + COLUMN_DATE + " LIKE ? AND "
                + COLUMN_BOOK + " = ? ", new String[]{year + "-" + month + "-%", String.valueOf(book)});
        // A fresh cursor sits before the first row, so moveToNext visits every row and an empty
        // result skips the loop entirely.
        while (result.moveToNext()) {
            // Sums by parsing each amount's text, for example "12.5" plus "20.0" gives 32.5; a
            // null amount or one stored as non-numeric text throws while parsing.
            monthTotal += Double.parseDouble(result.getString(5));
        }

        result.close();
        return monthTotal;
    }

    /**
     * Same query as getMonthlyExpense but selects recordType "1", so each record counts in at most
     * one of the two monthly totals.
     */
    public Double getMonthlyIncome(String year, String month, String book) {
        Double monthTotal = 0.0;

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor result = db.rawQuery("SELECT * FROM " + TABLE_RECORD
                + " WHERE " + COLUMN_VALUE_TYPE + " = 1 AND "
                + COLUMN_DATE + " LIKE ? AND "
                + COLUMN_BOOK + " = ? ", new String[]{year + "-" + month + "-%", String.valueOf(book)});
        while (result.moveToNext()) {
            monthTotal += Double.parseDouble(result.getString(5));
        }

        result.close();
        return monthTotal;
    }

    // Retrieve records based on Date and Type
    public Double getDailyIncome(String date, String book) {
        // Adds doubles one by one, so totals can show binary rounding, for example 0.1 plus 0.2
        // gives 0.30000000000000004.
        Double total = 0.0;

        SQLiteDatabase db = this.getWritableDatabase();
        // date is used as the whole LIKE pattern with no "%" appended, so the caller must supply
        // any wildcard. Otherwise only an exact createdAt matches.
        Cursor result = db.rawQuery("SELECT * FROM " + TABLE_RECORD
                + " WHERE " + COLUMN_VALUE_TYPE + " = 1 AND "
                + COLUMN_DATE + " LIKE ? AND "
                + COLUMN_BOOK + " = ?", new String[]{String.valueOf(date), String.valueOf(book)});
        while (result.moveToNext()) {
            total += Double.parseDouble(result.getString(5));
        }

        result.close();
        return total;
    }

    /**
     * Shares getDailyIncome's date pattern rule; only the recordType value "0" differs.
     */
    public Double getDailyExpense(String date, String book) {
        Double total = 0.0;

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor result = db.rawQuery("SELECT * FROM " + TABLE_RECORD
                + " WHERE " + COLUMN_VALUE_TYPE + " = 0 AND "
                + COLUMN_DATE + " LIKE ? AND "
                + COLUMN_BOOK + " = ?", new String[]{String.valueOf(date), String.valueOf(book)});
        while (result.moveToNext()) {
            // Book is matched with =, so book case must match exactly here, unlike the LIKE-based
            // list queries.
            total += Double.parseDouble(result.getString(5));
        }

        result.close();
        return total;
    }

    // Retrieve records based on Category between period
    public Double getExpenseSumD(String category, String start, String end, String book) {
        // Boxed Double, so the method never returns null even when no row matched.
        Double total = 0.0;


        SQLiteDatabase db = this.getWritableDatabase();
        // BETWEEN is inclusive at both ends and compares createdAt as text, so start and end must
        // use the stored date layout; a start greater than end matches nothing.
        Cursor result = db.rawQuery("SELECT * FROM " + TABLE_RECORD
                + " WHERE " + COLUMN_CATEGORY + " = ? AND "
                + COLUMN_DATE + " BETWEEN ? AND ? AND "
                + COLUMN_BOOK + " = ? ",
                new String[]{String.valueOf(category), String.valueOf(start), String.valueOf(end), String.valueOf(book)});
        while (result.moveToNext()) {
            total += Double.parseDouble(result.getString(5));
        }

        result.close();
        return total;
    }

    /**
     * Builds the same category, date range and book filter as getExpenseSumD and sums amount the
     * same way.
     */
    public Double getIncomeSumD(String category, String start, String end, String book) {
        Double total = 0.0;
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor result = db.rawQuery("SELECT * FROM " + TABLE_RECORD
                + " WHERE " + COLUMN_CATEGORY + " = ? AND "
                + COLUMN_DATE + " BETWEEN ? AND ? AND "
                + COLUMN_BOOK + " = ? ",
                new String[]{String.valueOf(category), String.valueOf(start), String.valueOf(end), String.valueOf(book)});
        while (result.moveToNext()) {
            // Any amount that does not parse as a double stops the loop with an exception, and the
            // cursor is then left unclosed.
            total += Double.parseDouble(result.getString(5));
        }

        result.close();
        return total;
    }

    // Retrieve all records of a month by amount(desc)
    public List<Record> getAllRecordListByAmount(String year, String month, String book) {
        List<Record> recordList = new ArrayList<Record>();

        // amount is REAL, so DESC orders numerically: 100.0 comes before 20.0, whereas text order
        // would put "20.0" first.
        String selectQuery = "SELECT  * FROM " + TABLE_RECORD +" WHERE " + COLUMN_DATE +
                " LIKE ? " + "AND " + COLUMN_BOOK + " LIKE ? ORDER BY " + COLUMN_AMOUNT + " DESC";

        SQLiteDatabase db = this.getWritableDatabase();
        // Same month pattern as getAllRecordListByMonth, so the month string must be padded as
        // stored.
        Cursor cursor = db.rawQuery(selectQuery, new String[]{year + "-" + month + "-%", String.valueOf(book)});

        if (cursor.moveToFirst()) {
            do {
                Record record = new Record();
                record.setId(Integer.parseInt(cursor.getString(0)));
                record.setUser(cursor.getString(1));
                record.setAccountbook(cursor.getString(2));
                record.setRecordType((cursor.getString(3)));
                record.setCategory(cursor.getString(4));
                record.setAmount(cursor.getString(5));
                record.setAsset(cursor.getString(6));
                record.setCreatedAt(cursor.getString(7));
                record.setRemark(cursor.getString(8));
                recordList.add(record);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return recordList;
    }

    // Retrieve records based on Category between period
    public List<Record> getAllRecordByCategory(String start, String end, String category, String book) {
        List<Record> recordList = new ArrayList<Record>();

        // No ORDER BY is given, so the row order is whatever SQLite returns and can change between
        // calls.
        String selectQuery = "SELECT  * FROM " + TABLE_RECORD + " WHERE " + COLUMN_CATEGORY + " = ? AND "
                + COLUMN_DATE + " BETWEEN ? AND ? AND " + COLUMN_BOOK + " = ?";

        SQLiteDatabase db = this.getWritableDatabase();
        // Bind order follows the placeholders: category, start, end, book; note that the method's
        // own parameters arrive in the order start, end, category, book.
        Cursor cursor = db.rawQuery(selectQuery,
                new String[]{String.valueOf(category), String.valueOf(start), String.valueOf(end), String.valueOf(book)});

        if (cursor.moveToFirst()) {
            do {
                Record expense = new Record();
                expense.setId(Integer.parseInt(cursor.getString(0)));
                expense.setUser(cursor.getString(1));
                expense.setAccountbook(cursor.getString(2));
                expense.setRecordType(cursor.getString(3));
                expense.setCategory(cursor.getString(4));
                expense.setAmount(cursor.getString(5));
                expense.setAsset(cursor.getString(6));
                expense.setCreatedAt(cursor.getString(7));
                expense.setRemark(cursor.getString(8));
                recordList.add(expense);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return recordList;
    }


    // Retrieve records based on Category between period order by desc
    public List<Record> getAllRecordByCategoryAmount(String start, String end, String category, String book) {
        List<Record> recordList = new ArrayList<Record>();

        // Same filter as getAllRecordByCategory with amount sorted numerically, largest first.
        String selectQuery = "SELECT  * FROM " + TABLE_RECORD + " WHERE " + COLUMN_CATEGORY + " = ? AND "
                + COLUMN_DATE + " BETWEEN ? AND ? AND " + COLUMN_BOOK + " = ?" + " ORDER BY " + COLUMN_AMOUNT + " DESC";

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery,
                new String[]{String.valueOf(category), String.valueOf(start), String.valueOf(end), String.valueOf(book)});

        if (cursor.moveToFirst()) {
            do {
                Record expense = new Record();
                expense.setId(Integer.parseInt(cursor.getString(0)));
                expense.setUser(cursor.getString(1));
                expense.setAccountbook(cursor.getString(2));
                expense.setRecordType(cursor.getString(3));
                expense.setCategory(cursor.getString(4));
                expense.setAmount(cursor.getString(5));
                expense.setAsset(cursor.getString(6));
                expense.setCreatedAt(cursor.getString(7));
                expense.setRemark(cursor.getString(8));
                recordList.add(expense);
            } while (cursor.moveToNext());
        }

        cursor.close();
        return recordList;
    }

    // Retrieve records between period order by desc
    public List<Record> getAllRecordByDataRange(String start, String end, String book) {
        List<Record> recordList = new ArrayList<Record>();

        // Covers every category in the book between the inclusive text bounds, largest amount
        // first.
        String selectQuery = "SELECT  * FROM " + TABLE_RECORD + " WHERE "
                + COLUMN_DATE + " BETWEEN ? AND ? AND " + COLUMN_BOOK + " = ?" + " ORDER BY " + COLUMN_AMOUNT + " DESC";

        SQLiteDatabase db = this.getWritableDatabase();
        // A null start, end or book is bound as the text "null", which the text comparisons do not
        // treat as empty.
        Cursor cursor = db.rawQuery(selectQuery,
                new String[]{String.valueOf(start), String.valueOf(end), String.valueOf(book)});

        if (cursor.moveToFirst()) {
            do {
                Record expense = new Record();
                expense.setId(Integer.parseInt(cursor.getString(0)));
                expense.setUser(cursor.getString(1));
                expense.setAccountbook(cursor.getString(2));
                expense.setRecordType(cursor.getString(3));
                expense.setCategory(cursor.getString(4));
                expense.setAmount(cursor.getString(5));
                expense.setAsset(cursor.getString(6));
                expense.setCreatedAt(cursor.getString(7));
                expense.setRemark(cursor.getString(8));
                recordList.add(expense);
            } while (cursor.moveToNext());
        }

        // Closed after the last row is copied; the returned Record objects stay usable without the
        // cursor.
        cursor.close();
        return recordList;
    }

}
