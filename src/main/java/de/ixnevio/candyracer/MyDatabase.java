/*
 * Stores per-level progress in a SQLite table with one row per level of each world, seeded when
 * the database is first created. Reads select one column by level number and world. Writes update
 * that column by the same pair and return the number of rows changed. Unlock and beat flags and
 * scores are kept as text, medals as integers.
 */
package de.ixnevio.candyracer;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class MyDatabase extends SQLiteOpenHelper{
	CandyRacerActivity activity = CandyRacerActivity.getSharedInstance();
	
	static final String dbName = "myDB";
	static final String tLevels = "Levels";
	static final String fID = "id";
	static final String fLevel = "Level";
	static final String fWorld = "World";
	static final String fMedal = "Medal";
	static final String fLevelUnLocked = "levelLocked";
	static final String fLevelBeat = "levelBeat";
	static final String fLevelScore = "levelScore";
	
	public MyDatabase(Context context) {
		// Version 1; raising it makes onUpgrade run, which wipes and reseeds the table.
		super(context, dbName, null, 1);	
	}
	
	@Override
	public void onCreate(SQLiteDatabase db) {

		String sqlCreateLevelDB = "CREATE TABLE IF NOT EXISTS " + tLevels + " (" + fID + " INTEGER PRIMARY KEY , " + fLevel + " INTEGER, " + fWorld + " INTEGER, " + fMedal + " INTEGER, " + fLevelUnLocked + " TEXT, "  + fLevelBeat + " TEXT, "  + fLevelScore + " TEXT)";
		db.execSQL(sqlCreateLevelDB);
		// Seeds 3 worlds of 20 levels, 60 rows, with id = (world-1)*20 + (level-1); for example,
		// world 2, level 5 gets id 24. Only level 1 of each world starts unlocked.
		int ID = 0;

		for (int k=1; k <= 3; k++){
			for (int j=1; j <= 20; j++){
			
				ContentValues initialValues = new ContentValues();
				initialValues.put(fID, ID);
				initialValues.put(fLevel, j);
				initialValues.put(fWorld, k);
				initialValues.put(fMedal, 0);
				if ((k == 1) && (j == 1))  initialValues.put(fLevelUnLocked, "true"); 
				else if ((k == 2) && (j == 1))  initialValues.put(fLevelUnLocked, "true"); 
				else if ((k == 3) && (j == 1))  initialValues.put(fLevelUnLocked, "true"); 
				else initialValues.put(fLevelUnLocked, "false");
				initialValues.put(fLevelBeat, "false");
				initialValues.put(fLevelScore, "0");
				
				db.insert(MyDatabase.tLevels, null, initialValues);
				ID++;
			}
		}
			
	}
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // An upgrade drops the table with all saved progress and rebuilds the seed rows.
        String sqlDrop = "DROP TABLE IF EXISTS " + tLevels;
        //Drop Existing table
        db.execSQL(sqlDrop);
        //create again
        onCreate(db);	
	}		

	
	//is the Level Unlocked?
	public String isLevelUnLocked(int ID, int World){

		// The ID parameter is matched against the Level column, not id. For a pair outside levels
		// 1..20 or worlds 1..3, no row matches, moveToFirst returns false and getString throws.
		// Seeded rows return the stored text "true" or "false".
		SQLiteDatabase myDB = this.getReadableDatabase();
		String[] mySearch = new String[]{String.valueOf(ID), String.valueOf(World)};
		Cursor myCursor = myDB.rawQuery("SELECT " + fLevelUnLocked + " FROM " + tLevels + " WHERE " + fLevel + "=? AND " + fWorld + "=?", mySearch);
		myCursor.moveToFirst();

		int index = myCursor.getColumnIndex(fLevelUnLocked);
		String myAnswer = myCursor.getString(index);
		
		myCursor.close();
		return myAnswer;
	}
	
	//unlock a leve
	public int unLockLevel(int ID, int World, String isUnLocked) {
		// Writes the given string unchanged, so it must use the same "true"/"false" spelling the
		// reads compare against. Returns 1 for a seeded pair and 0 otherwise.
		SQLiteDatabase myDB = this.getWritableDatabase();
		ContentValues cv = new ContentValues();
		cv.put(fLevelUnLocked, isUnLocked);
		int numRowsAffected = myDB.update(tLevels,
				   cv,
				   fLevel + "=? AND " + fWorld + "=?",
				   new String[]{String.valueOf(ID), String.valueOf(World) });
		return numRowsAffected;
	}
	
	//returns LevelScore
		public String getScore(int ID, int World){

			SQLiteDatabase myDB = this.getReadableDatabase();
			String[] mySearch = new String[]{String.valueOf(ID), String.valueOf(World)};
			Cursor myCursor = myDB.rawQuery("SELECT " + fLevelScore + " FROM " + tLevels + " WHERE " + fLevel + "=? AND " + fWorld + "=?", mySearch);
			myCursor.moveToFirst();

			int index = myCursor.getColumnIndex(fLevelScore);
			String myAnswer = myCursor.getString(index);
			
			myCursor.close();
			return myAnswer;
		}
		
		//sets LevelScore
		public int setScore(int ID, int World, String score) {
			// The score is stored as text; seeded rows hold "0".
			SQLiteDatabase myDB = this.getWritableDatabase();
			ContentValues cv = new ContentValues();
			cv.put(fLevelScore, score);
			int numRowsAffected = myDB.update(tLevels,
					   cv,
					   fLevel + "=? AND " + fWorld + "=?",
					   new String[]{String.valueOf(ID), String.valueOf(World) });
			return numRowsAffected;
		}
		
		//returns Medal
		public String getMedal(int ID, int World){

			SQLiteDatabase myDB = this.getReadableDatabase();
			String[] mySearch = new String[]{String.valueOf(ID), String.valueOf(World)};
			Cursor myCursor = myDB.rawQuery("SELECT " + fMedal + " FROM " + tLevels + " WHERE " + fLevel + "=? AND " + fWorld + "=?", mySearch);
			myCursor.moveToFirst();

			int index = myCursor.getColumnIndex(fMedal);
			// The integer Medal column is read with getString, so a medal of 0 comes back as "0".
			String myAnswer = myCursor.getString(index);
			
			myCursor.close();
			return myAnswer;
		}
		
		//sets Medal
		public int setMedal(int ID, int World, int pMedal) {
			// Matches rows by the same Level and World pair as the other updates; the medal is
			// written as an integer.
			SQLiteDatabase myDB = this.getWritableDatabase();
			ContentValues cv = new ContentValues();
			cv.put(fMedal, pMedal);
			int numRowsAffected = myDB.update(tLevels,
					   cv,
					   fLevel + "=? AND " + fWorld + "=?",
					   new String[]{String.valueOf(ID), String.valueOf(World) });
			return numRowsAffected;
		}
}
