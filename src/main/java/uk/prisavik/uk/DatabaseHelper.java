/*
 * Copies a bundled SQLite database from the app's assets into the app's databases folder on first
 * use, then serves lookups, counts and updates on it. The constructor builds the path, copies the
 * asset only when no database opens there, and keeps an open handle in myDataBase. Each query and
 * update method tests that handle and returns 0 or null once close has cleared it. GetTitle,
 * GetPage, GetFlag and updateFlag act on a Pages row by id; the other methods use the questions
 * table. DB_NAME and DB_FULLPATH are static, so each new instance resets them for all instances.
 */
package uk.prisavik.uk;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class DatabaseHelper extends SQLiteOpenHelper {
    /**
     * Serves as both the asset file name and the on-device file name; being static, it holds the
     * name from the latest constructor call.
     */
    private static String DB_NAME;
    /**
     * Appended to Environment.getDataDirectory(). For example, "/data" + this +
     * "questiondb.sqlite" gives /data/data/uk.prisavik.uk/databases/questiondb.sqlite.
     */
    private static String DB_PATH = "/data/uk.prisavik.uk/databases/";
    private static String DB_FULLPATH;
    private SQLiteDatabase myDataBase; 
 
    private final Context myContext;
 
    /**
     * Constructor
     * Takes and keeps a reference of the passed context in order to access to the application assets and resources.
     * @param context
     */
    public DatabaseHelper(Context context,String dbName) {
 
        // DB_NAME is read here before the assignment below, so super receives the name left by an
        // earlier constructor call, or null on the first call in the process.
        super(context, DB_NAME, null, 1);
        this.myContext = context;
        DB_NAME=dbName;
        File sd = Environment.getDataDirectory();
        DB_FULLPATH = sd + DB_PATH + DB_NAME;
        this.getReadableDatabase();
    	// The asset is copied only when isDbCopied cannot open DB_FULLPATH. A file already there
    	// is never overwritten, so a newer asset does not replace it.
    	if (!isDbCopied()){
    	try {
			copyDataBase();
		} catch (IOException e) {
			// An Error is not an Exception, so callers catching Exception or IOException do not
			// stop it.
			throw new Error("Error copying database");
		}
    	}
    	
        //This is just added to open the database 
    	myDataBase = SQLiteDatabase.openDatabase(DB_FULLPATH, null, SQLiteDatabase.CREATE_IF_NECESSARY);
    	
    	System.out.println("Exiting DatabaseHelper");
    }	
 
    /**
     * Reports whether DB_FULLPATH opens read-only. The test handle is closed at once, and an
     * SQLiteException from the open counts as absent.
     */
    private boolean isDbCopied() {
    	SQLiteDatabase checkDB = null;
 
    	try{
    		checkDB = SQLiteDatabase.openDatabase(DB_FULLPATH, null, SQLiteDatabase.OPEN_READONLY);
    	}catch(SQLiteException e){
    		//database not yet exists
    	}
 
    	if(checkDB != null){
    		checkDB.close();
    	}
 
    	return checkDB != null;
    }	

    /**
     * Copies your database from your local assets-folder to the just created empty database in the
     * system folder, from where it can be accessed and handled.
     * This is done by transferring bytestream.
     * */
    private void copyDataBase() throws IOException{
 
    	//Open your local db as the input stream
    	InputStream myInput = myContext.getAssets().open(DB_NAME);
 
    	File sd = Environment.getDataDirectory();
    	String direname= sd + DB_PATH;
    	File f= new File(direname);
    	if(!f.exists())//checking if the folder exists or not, if not then creating one
    	{
    	f.mkdir();
    	}
    	//Open the empty db as the output stream
    	OutputStream myOutput = new FileOutputStream(DB_FULLPATH);
 
    	//transfer bytes from the inputfile to the outputfile
    	byte[] buffer = new byte[1024];
    	int length;
    	while ((length = myInput.read(buffer))>0){
    		myOutput.write(buffer, 0, length);
    	}
 
    	//Close the streams
    	myOutput.flush();
    	myOutput.close();
    	myInput.close();
 
    }
 
    
 
    /**
     * rawQuery only compiles the UPDATE; the statement runs when moveToFirst first touches the
     * cursor. For id 7 and val 1 the SQL is update questions set correct = 1 where id =7. The
     * result is 1 whenever the database is open, not a count of changed rows.
     */
    public int updateCorrect(int id, int val) throws IOException {
    	if (myDataBase != null) {	

    		Cursor mCount;
    		mCount = myDataBase.rawQuery("update questions set correct = " + val + " where id =" + id, null);
    		System.out.println("update questions set correct = " + val + " where id =" + id);
    		mCount.moveToFirst();
    		mCount.close();
    		return 1;
    	}
    	return 0;
    }
    
    public int updateFlag(int id, int flag) throws IOException
    {
    	if (myDataBase != null) {
    		
    		
    		Cursor mCount;
    		// Any flag other than 1 writes 0, so 2 or -1 also clears the Flag of that Pages row.
    		// As in updateCorrect, the UPDATE runs on moveToFirst.
    		if (flag == 1)
    			mCount = myDataBase.rawQuery("update Pages set Flag = 1 where id =" + id, null);
    		else 
    		     mCount = myDataBase.rawQuery("update Pages set Flag = 0 where id =" + id, null);
    		mCount.moveToFirst();
    		mCount.close();
    		return 1;
    	}
    	return 0;
    }
    
    /**
     * Both ends are inclusive: start 1 and end 10 counts among ids 1 through 10, taking only rows
     * whose Flag holds the text 'TRUE'. count(*) always returns one row, so a start greater than
     * end just gives 0.
     */
    public int getNoFlaggedQuestions(int start, int end) throws IOException
    {
    	int count = 0;
    	if (myDataBase != null) {
    		
    		Cursor mCount = myDataBase.rawQuery("select count(*) from questions where id >=" + start + " AND id <= " + end +  " AND Flag = 'TRUE'", null);
    		mCount.moveToFirst();
    		count = mCount.getInt(0);
    		mCount.close();
    	}
    	return count;
    }
    
    /**
     * Uses the same inclusive id range, counting rows whose Correct equals '1'.
     */
    public int getNoCorrectQuestions(int start, int end) throws IOException
    {
    	int count = 0;
    	if (myDataBase != null) {
    		
    		Cursor mCount = myDataBase.rawQuery("select count(*) from questions where id >=" + start + " AND id <= " + end +  " AND Correct = '1'", null);
    		mCount.moveToFirst();
    		count = mCount.getInt(0);
    		mCount.close();
    		
  
    	}
    	return count;
    
    }
    
    /**
     * data is overwritten for each column, so it ends as the title. If several rows match, the
     * last row's title is returned; with none the result is null.
     */
    public String GetTitle(int id) throws IOException
    {
    	  String data = null;
    	  System.out.println("Getting Title");
    	  if (myDataBase != null) {
    		  String TABLE_NAME = "Pages";
    		  String[] start = { Integer.toString(id) };

    		  Cursor cursor = myDataBase.query(TABLE_NAME, null, " id = ?", start,null, null, null, null);
    		  if (cursor.moveToFirst()) {
    			  do
    			  {
    				  data   = cursor.getString(cursor.getColumnIndex("id"));
    				  System.out.println("Getting Data: id is " +data);
    				  data   = cursor.getString(cursor.getColumnIndex("title"));
    				  System.out.println("Getting Data: title is " +data);
    			  } while (cursor.moveToNext());
    		  }
    		  cursor.close();
    	  }
    	  return data;

    } 
    
    /**
     * Returns the page column of the matching row; id and title are read only for logging.
     */
    public String GetPage(int id) throws IOException
    {
    	  String data = null;
    	  if (myDataBase != null) {
    		  String TABLE_NAME = "Pages";
    		  String[] start = { Integer.toString(id) };

    		  Cursor cursor = myDataBase.query(TABLE_NAME, null, " id = ?", start,null, null, null, null);
    		  if (cursor.moveToFirst()) {
    			  do
    			  {
    				  data   = cursor.getString(cursor.getColumnIndex("id"));
    				  System.out.println("Getting Data: id is " +data);
    				  data   = cursor.getString(cursor.getColumnIndex("title"));
    				  System.out.println("Getting Data: title is " +data);
    				  data   = cursor.getString(cursor.getColumnIndex("page"));
    				  System.out.println("Getting Data: page is " +data);	
    			  } while (cursor.moveToNext());
    		  }
    		  cursor.close();
    	  }
    	  return data;
    } 
    
    /**
     * Returns the flag column as an int, or 0 when no row matches. getString gives null for a NULL
     * flag, and parseInt throws NumberFormatException for that or for any non-numeric text.
     */
    public int GetFlag(int id) throws IOException
    {
    	  String data = null;
    	  int flag = 0;
    	  if (myDataBase != null) {
    		  String TABLE_NAME = "Pages";
    		  String[] start = { Integer.toString(id) };
    		

    		  Cursor cursor = myDataBase.query(TABLE_NAME, null, " id = ?", start,null, null, null, null);
    		  if (cursor.moveToFirst()) {
    			  do
    			  {
    				  data   = cursor.getString(cursor.getColumnIndex("id"));
    				  System.out.println("Getting Data: id is " +data);
    				  data   = cursor.getString(cursor.getColumnIndex("title"));
    				  System.out.println("Getting Data: title is " +data);
    				  data = cursor.getString(cursor.getColumnIndex("page"));
    				  System.out.println("Getting Data: page is " +data);
    				  data   = cursor.getString(cursor.getColumnIndex("flag"));
    				  flag = Integer.parseInt(data);
    			  } while (cursor.moveToNext());
    		  }
    		  cursor.close();
    	  }
    	  return flag;
    } 

    
    
    
    
    public int GetQuestionsFromDataBase(int qstart, int qnumbers) throws IOException {
    	  String data = null;
    	  
    	  if (myDataBase != null) {
    		  String TABLE_NAME = "QUESTIONS";
    		  String[] start = { Integer.toString(qstart) };
    		  String pagenos = Integer.toString(qnumbers);
    		  System.out.println(" qstart:" + qstart + " qnumbers:" + qnumbers);
    		  
    		  // The last argument is the LIMIT, so for qstart 5 and qnumbers 10 at most ten rows
    		  // with id 5 or above are read. Rows are only logged, and the method returns 0 in
    		  // every case.
    		  Cursor cursor = myDataBase.query(TABLE_NAME, null, " id >= ?", start,null, null, null, pagenos);

    		  if (cursor.moveToFirst()) {
    			  do
    			  {
    				  data   = cursor.getString(cursor.getColumnIndex("id"));
    				  System.out.println("Getting Data: id is " +data);
    				  data = cursor.getString(cursor.getColumnIndex("question"));
     				  System.out.println("Getting Data: question is " +data);
    				  
    			  } while (cursor.moveToNext());
    		  }
    		  cursor.close();
    	  }
    	  return 0;
    }
    
    public int QueryDataBase(int qstart, int qnumbers) throws IOException {
  	  String data = null;
  	  if (myDataBase != null) {
  		  String TABLE_NAME = "QUESTIONS";
  		  String[] start = { Integer.toString(qstart) };
  		  String pagenos = Integer.toString(qnumbers);

  		  Cursor cursor = myDataBase.query(TABLE_NAME, null, " id >= ?", start,null, null, null, pagenos);

  		  if (cursor.moveToFirst()) {
  			  do
  			  {
  				  
  				  data   = cursor.getString(cursor.getColumnIndex("id"));
   				  System.out.println("Getting Data: id is " +data);
  				
  				  data   = cursor.getString(cursor.getColumnIndex("id"));
  				  data   = cursor.getString(cursor.getColumnIndex("question"));
  				  data   = cursor.getString(cursor.getColumnIndex("opt1"));
  				  data   = cursor.getString(cursor.getColumnIndex("opt2"));
  				  data   = cursor.getString(cursor.getColumnIndex("opt3"));
  			  } while (cursor.moveToNext());
  		  }
  		  cursor.close();
  	  }
  	  return 0;
  }
 
    /* (non-Javadoc)
     * @see android.database.sqlite.SQLiteOpenHelper#close()
     */
    @Override
    public void close() {
    	    // super.close shuts only the helper-managed database, so the separate myDataBase
    	    // handle is closed and cleared here. After that the query methods return their empty
    	    // results.
    	    super.close();
    	    System.out.println("Database closed");
    	    if(myDataBase != null) {
    		    myDataBase.close();
    	   	    myDataBase = null;
    	    }
    }
    
 
	@Override
	public void onCreate(SQLiteDatabase db) {
 
	}
        @Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
 
	}
}
