/*
 * Holds the quiz question bank. Like DatabaseHelper, it copies the bundled database from assets on
 * first use and keeps its own open handle in myDataBase. ChapterActivity uses GetChapters and the
 * per-chapter count to fill its grid. GetQuestionsFromDataBase turns rows into QuestionData
 * objects, either for one chapter or for 24 ids picked by getrandomstring. GetChapters and
 * GetQuestionsFromDataBase reopen myDataBase if close has cleared it, while the count methods then
 * return 0. DB_NAME and DB_FULLPATH are static and shared by all instances.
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
import java.util.Random;

public class DatabaseHelper2 extends SQLiteOpenHelper {
    private static String DB_NAME; 
    private static String DB_PATH = "/data/uk.prisavik.uk/databases/";
    private static String DB_FULLPATH;
    private SQLiteDatabase myDataBase; 
 
    private final Context myContext;
 
    // Builds a query selecting 24 distinct question ids, stepping forward by random gaps.
    public String getrandomstring() throws IOException {
    	int[] array = new int[24];
    	int qnumbers = this.getNoQuestions();
    	String qu = "select * from questions where _id in (";
    	Random r = new Random();
    	// The first id lies in 1..qnumbers-1. nextInt needs a positive bound, so fewer than 2
    	// questions throws IllegalArgumentException. Fewer than 24 makes qnumbers/24 zero, so the
    	// else branch below calls nextInt(-1) and throws too.
    	array[0] = r.nextInt(qnumbers-1)+1;
    	qu = qu +" " + array[0] + " ,";
    	 for (int i = 1; i < 24; i++)
         {
             // Retries until the new id differs from every earlier pick. With 100 questions the
             // step is 1 to 3, so from 50 a step of 2 gives (52 % 101) + 1 = 53, and from 99 a
             // step of 3 wraps to (102 % 101) + 1 = 2. With 30 questions, 30 wraps to 1.
             while (true) {
            	 	// With 24 to 47 questions there is no room for a gap, so the next id in turn is taken.
            	 	if (qnumbers / 24 == 1) array[i] = array[i-1] % qnumbers + 1;
            	 	else array[i] =(array[i-1] + ( 1+ r.nextInt((qnumbers/24) -1 ))) % (qnumbers + 1) + 1;
            	 	if (array[i] == 0 ) array[i] = array[i] + 1;
            	 	// The sum modulo qnumbers+1 can equal qnumbers, which makes qnumbers+1 here,
            	 	// e.g. 101 of 100; that value is pulled back to qnumbers.
            	 	if (array[i] > qnumbers) array[i] = qnumbers;
            	 

            	 
            	 	boolean flag = false;
            	 	for (int j = 0; j < i; j++)
            	 	{
            	 		if (array[i] == array[j]) flag = true;
            	 	}
            	 	if (!flag) break;
               }
               // The last id closes the IN list, giving select * from questions where _id in ( 53
               // , 55 , ... 2 ). Picks lie in 1..qnumbers, so they match rows only where _id
               // values fill that range.
               if ( i < 23)  qu = qu+" "+array[i] + " ,"; else qu = qu + " "+ array[i] + " )";
               System.out.println("Random Numbers + " + qu);
         }
    	
    	return qu;
    }
    
    /**
     * quiztype 1 gives the 24 random questions; any other value loads every row whose chapter
     * equals the argument, bound as a parameter. The array is sized by a separate count first, so
     * for type 1, fewer matching ids leave null entries at the end.
     */
    public QuestionData[] GetQuestionsFromDataBase(int quiztype, String chapter) throws IOException {
    	  int i = 0;
          int qcount = 0;
          String str = " ";
          String[] args = null;
          QuestionData Qs[]=null;
    	  if (myDataBase == null) myDataBase = SQLiteDatabase.openDatabase(DB_FULLPATH, null, SQLiteDatabase.CREATE_IF_NECESSARY);
    	  System.out.println("In GetQuestionsFromDataBase");
    	  if (myDataBase != null) {
    		  	  if (quiztype == 1)
        			 {
    		  		  	 qcount = 24;
    		  		  	 str = this.getrandomstring();
        			 }
            	  else 
            	  {
            		  qcount = this.getNoQuestions(chapter);
            		  str = "select * from questions where chapter=?";
            		  args = new String[] { chapter };
            	  }
            	  Qs = new QuestionData[qcount];
            	  Cursor cursor =  myDataBase.rawQuery(str, args);
    	   	      System.out.println(str);
    		  	  if (cursor.moveToFirst()) {
    	    			 do
    	    			 {
    	    				  Qs[i] = new QuestionData ();
    	    				  String data   = cursor.getString(cursor.getColumnIndex("_id"));
    	    				  System.out.println("Getting Data: id is " +data);
    	    				  data = cursor.getString(cursor.getColumnIndex("question"));
    					      System.out.println("Getting Data: question is " +data);
    					      Qs[i].useranswer = 0;
     
    					      Qs[i].id   =  Integer.parseInt(cursor.getString(cursor.getColumnIndex("_id")));
    					  
         					  Qs[i].chapter= cursor.getString(cursor.getColumnIndex("chapter"));
         					 
         					  Qs[i].question= cursor.getString(cursor.getColumnIndex("question"));
         	
         					  Qs[i].questionimage= cursor.getString(cursor.getColumnIndex("questionimage"));
  				  
         					  Qs[i].hint= cursor.getString(cursor.getColumnIndex("hint"));
    				  
  				  Qs[i].choice1= cursor.getString(cursor.getColumnIndex("choice1"));
  				
  				  Qs[i].choice1image= cursor.getString(cursor.getColumnIndex("choice1image"));
    				  
  				  Qs[i].choice2= cursor.getString(cursor.getColumnIndex("choice2"));
  				  
  				  Qs[i].choice2image= cursor.getString(cursor.getColumnIndex("choice2image"));
  				
  				  Qs[i].choice3= cursor.getString(cursor.getColumnIndex("choice3"));
  				  
  				  Qs[i].choice3image= cursor.getString(cursor.getColumnIndex("choice3image"));
  				  
  				  Qs[i].choice4= cursor.getString(cursor.getColumnIndex("choice4"));
  				  
  				  Qs[i].choice4image= cursor.getString(cursor.getColumnIndex("choice4image"));
  				  
				  data   = cursor.getString(cursor.getColumnIndex("answer"));
				  
  				  // A NULL or non-numeric answer makes parseInt throw NumberFormatException, which
  				  // propagates out of the method.
  				  Qs[i].answer = Integer.parseInt(data);
  				 
  				i++;
    			  } while (cursor.moveToNext());
    		  }
    		  cursor.close();
    	  }
    	  return Qs;
    }
    
    /**
     * The array size comes from count(distinct chapter), which leaves out a null chapter, so the
     * distinct select skips that row too. The result is null if the database can't be opened.
     */
    public String [] GetChapters() throws IOException {
  	  int i = 0;
        int chaptercount = 0;
        String chapters[]=null;
        if (myDataBase == null) myDataBase = SQLiteDatabase.openDatabase(DB_FULLPATH, null, SQLiteDatabase.CREATE_IF_NECESSARY);
        if (myDataBase != null) {
        	chaptercount = getNoChapters();
        	chapters = new String[chaptercount];
        	Cursor cursor =  myDataBase.rawQuery("select distinct chapter from questions", null);
  		  if (cursor.moveToFirst()) {
  			 do
  			 {
  				  // In a do-while, continue jumps to the moveToNext test, so a NULL chapter row is
  				  // skipped without using a slot.
  				  if (cursor.isNull(0)) continue;
  				  chapters[i] = cursor.getString(0);
  				  System.out.println("Getting Data: id is " +chapters[i]);
  				  i++;
  			  } while (cursor.moveToNext());
  		  		}
  		  cursor.close();
  	  }
  	  return chapters;
  }

    /**
     * Counts all rows in questions, or returns 0 when myDataBase is null; getrandomstring uses
     * this as the highest id it may pick.
     */
    public int getNoQuestions() throws IOException{
  	  int count =0;
  	  if (myDataBase != null) {
  		  Cursor mCount =  myDataBase.rawQuery("select count(*) from questions", null);
  		  mCount.moveToFirst();
  		  count = mCount.getInt(0);
  		  mCount.close();
  	  }
  	  return count;
    }
 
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
     * An unknown chapter gives 0, which GetQuestionsFromDataBase turns into an empty array.
     */
    public int getNoQuestions(String chapter) throws IOException{
    	  int count =0;
    	  if (myDataBase != null) {
    		  Cursor mCount =  myDataBase.rawQuery("select count(*) from questions where chapter=?", new String[] { chapter });
    		  mCount.moveToFirst();
    		  count = mCount.getInt(0);
    		  mCount.close();
    	  }
    	  return count;
      }
    public int getNoChapters() throws IOException{
  	  int count =0;
  	  if (myDataBase != null) {
  		  Cursor mCount =  myDataBase.rawQuery("select count(distinct chapter) from questions", null);
  		  mCount.moveToFirst();
  		  count = mCount.getInt(0);
  		  mCount.close();
  		  System.out.println(" Chapter Count is " + count);
  	  }
  	  return count;
    }
    /**
     * Follows the same start-up order as DatabaseHelper. super gets DB_NAME before it is set from
     * currentQuiz, the asset is copied only if DB_FULLPATH won't open, and myDataBase is opened
     * last; a copy failure surfaces as an Error.
     */
    public DatabaseHelper2(Context context,String currentQuiz) {
        super(context, DB_NAME, null, 1);
        this.myContext = context;
        DB_NAME=currentQuiz;
        File sd = Environment.getDataDirectory();
        DB_FULLPATH = sd + DB_PATH + DB_NAME;
        this.getReadableDatabase();
    	if (!isDbCopied()){
    	try {
    		copyDataBase();
    		} catch (IOException e) {
    			throw new Error("Error copying database");
    		}
    		}
        //This is just added to open the database 
    	myDataBase = SQLiteDatabase.openDatabase(DB_FULLPATH, null, SQLiteDatabase.CREATE_IF_NECESSARY);
    	System.out.println("Exiting DatabaseHelper");
    	}
    /**
     * Copies the asset named DB_NAME to DB_FULLPATH in chunks of up to 1024 bytes, first creating
     * the final databases folder if it is missing.
     */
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
	@Override
	public void onCreate(SQLiteDatabase db) {	
 
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
 
	}
	
	@Override
	public void close() {
		// super.close shuts only the helper's own database, so myDataBase is closed and cleared
		// separately.
		super.close();
		System.out.println("Database closed");
		if(myDataBase != null) {
			myDataBase.close();
			myDataBase = null;
		}
    }
    
}
