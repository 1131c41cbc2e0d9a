/*
 * Serves a file-index SQLite database through a content provider with four tables, each picked by
 * the last URI path segment under an authority built from the host package name. Delete, insert,
 * update, bulkInsert and call return early unless the caller's UID equals the provider's own
 * process UID, which onCreate captures. Queries on the indexer path join each indexer row to its
 * rootindexer row. Rows are bulk-inserted into dupindexer, then folded into indexer by the "merge"
 * call, which adds new rows, stamps ct on matching ones, deletes indexer rows with no dupindexer
 * counterpart and empties dupindexer.
 */
package com.selritec.cache.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.os.Binder;
import android.os.Bundle;

public class FileIndexProvider extends ContentProvider {
	/**
	 * Opened once in onCreate and shared by every operation and by the merge SQL.
	 */
	private SQLiteDatabase database = null;
	private SQLiteOpenHelper dbHelper = null;
    private Context context = null;
    /**
     * Stays -1 until onCreate sets it, and is compared against Binder.getCallingUid on each write
     * path.
     */
    private int ownUid = -1;
	/**
	 * buildUri and onCreate both derive the authority here, so URIs from buildUri match the
	 * matcher's entries.
	 */
	private static String getAuthority( Context context ){
		return "com.fileindex.provider_" + context.getPackageName();
	}
	
	public static Uri buildUri( Context context, String table ){
		return Uri.parse( "content://" + getAuthority( context ) + "/" + table );
	}
	private UriMatcher uriMatcher = null;
	private static final int TABLE_INDEXER = 101; 
	private static final int TABLE_DUPINDEXER = 102;
	private static final int TABLE_ROOTINDEXER = 103;
	private static final int TABLE_SCANSTRATEGY = 104;
	
	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
	    if(Binder.getCallingUid() != ownUid) return 0;
		// An unmatched URI gives NO_MATCH, which, like TABLE_INDEXER, falls through to the indexer
		// default.
		final int code = uriMatcher.match(uri);
		String tablename = "indexer";
		switch( code ){
		case TABLE_SCANSTRATEGY:
			tablename = "ScanStrategy";
			break;
		case TABLE_ROOTINDEXER:
			tablename = "rootindexer";
			break;
		case TABLE_DUPINDEXER:
			tablename = "dupindexer";
			break;
		}
		try{
			// Any exception is turned into 0, the same value as "no rows matched".
			return database.delete(tablename, selection, selectionArgs);
		}catch(Exception e){
			return 0;
		}
	}
	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		if(Binder.getCallingUid() != ownUid) return null;
		final int code = uriMatcher.match(uri);
		String tablename = "indexer";
		// Only ScanStrategy and rootindexer accept inserts; indexer, dupindexer and unmatched URIs
		// return null.
		switch( code ){
		case TABLE_SCANSTRATEGY:
			tablename = "ScanStrategy";
			long id = -1;
			try {
				id = database.insertOrThrow(tablename, null, values);
				return Uri.withAppendedPath(uri, String.valueOf(id));
			} catch (Exception e) {
				return null;
			}
		case TABLE_ROOTINDEXER:
			tablename = "rootindexer";
			break;
		default:
			return null;
		}
		long id = -1;
		try {
			// A failed insert is ignored here so that id stays -1 and the rd lookup below can
			// supply an existing row's id.
			id = database.insertOrThrow(tablename, null, values);
		} catch (Exception e) {
		}
		try{
			// an existing root row is looked up by its rd value
			if(id <=0 && values.containsKey("rd") ){
				String rd = values.getAsString("rd");
				Cursor query = database.query(tablename, new String[]{ "_id" }, "rd=?", new String[]{ rd }, null, null, null);
				if( query!=null ){
					if( query.moveToFirst() ){
						id = query.getLong(0);
					}
					query.close();
				}
			}
			// Null results when neither the insert nor the rd lookup produced a positive id.
			if( id<=0 )return null;
			return Uri.withAppendedPath(uri, String.valueOf(id));
		}catch( Exception e ){ return null; }
	}

	@Override
	public boolean onCreate() {
		dbHelper = new FileIndexDbHelper( getContext() );
		database = dbHelper.getWritableDatabase();
		context = getContext();
        // Read in onCreate, so it is the UID of the process hosting this provider.
        ownUid = android.os.Process.myUid();
        final String AUTHORITY = getAuthority(getContext());
        uriMatcher = new UriMatcher( UriMatcher.NO_MATCH );
        uriMatcher.addURI(AUTHORITY, "indexer", TABLE_INDEXER );
        uriMatcher.addURI(AUTHORITY, "dupindexer", TABLE_DUPINDEXER );
        uriMatcher.addURI(AUTHORITY, "rootindexer", TABLE_ROOTINDEXER );
        uriMatcher.addURI(AUTHORITY, "ScanStrategy", TABLE_SCANSTRATEGY );
		return true;
	} 
	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		final int code = uriMatcher.match(uri);
		// The default for indexer and unmatched URIs is a join, so a projection naming _id must
		// qualify it as indexer._id or rootindexer._id.
		String tablename = "indexer left join rootindexer on indexer.rd=rootindexer._id";
		switch( code ){
		case TABLE_ROOTINDEXER:
			tablename = "rootindexer";
			break;
		case TABLE_DUPINDEXER:
			tablename = "dupindexer";
			break;
		case TABLE_SCANSTRATEGY:
			tablename = "ScanStrategy";
			break;
		}
		try{
			return database.query(tablename, projection, selection, selectionArgs, null, null, sortOrder);
		}catch( Exception e ){
			return null;
		}
	
	}
	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
	    if(Binder.getCallingUid() != ownUid) return 0;

		final int code = uriMatcher.match(uri);
		String tablename = "indexer";
		switch( code ){
		case TABLE_ROOTINDEXER:
			tablename = "rootindexer";
			break;
		case TABLE_DUPINDEXER:
			tablename = "dupindexer";
			break;
		case TABLE_SCANSTRATEGY:
			tablename = "ScanStrategy";
			break;
		}
		try {
			return database.update( tablename, values, selection, selectionArgs);
		} catch (Exception e) {
			return 0;
		}

	}
	@Override
	public int bulkInsert(Uri uri, ContentValues[] values) {
	    // Inserts go into dupindexer for that URI and into indexer otherwise.
	    if(Binder.getCallingUid() != ownUid) return -1;

		String tableName = "indexer";
		final int code = uriMatcher.match( uri );
		switch( code ){
		case TABLE_DUPINDEXER:
			tableName = "dupindexer";
			break;
		}
		if( values == null || values.length == 0 ) return 0;  
		// All rows share one transaction: a failed row ends the loop, endTransaction still runs in
		// finally without the success mark, so every earlier row is rolled back and -1 is
		// returned.
		database.beginTransaction();
		try{
			for( int i=0;i< values.length;i++ ){
				long rowId = database.insertOrThrow(tableName, null, values[i]);
				if( rowId>0L ){}
				else throw new SQLException("Failed to insert row into " + uri);
			}
			database.setTransactionSuccessful();
		}catch( Exception e ){
			return -1;
		}finally{
			database.endTransaction();
		}

		return values.length;
	}
	
	@Override
    public Bundle call(String method, String arg, Bundle extras) {
	    if(Binder.getCallingUid() != ownUid) return null;
	    final SQLiteDatabase db = database;
	    if("merge".equals(method)){
	        // arg :mtime
	        long mtime = Long.parseLong(arg);
	        StringBuilder dupindexer_join = new StringBuilder();
	        StringBuilder indexer_join = new StringBuilder();
	        // Rows in the two tables count as the same entry only when both path and rd are equal.
	        String path_table_join_path = "dupindexer" + "." + "path" + "=" + "indexer" + "." + "path";
            String rd_table_join_rd = "dupindexer" + "." + "rd" + "=" + "indexer" + "." + "rd";
	        dupindexer_join.append( "dupindexer left join indexer").append(" on ")
                .append(path_table_join_path).append(" and ").append(rd_table_join_rd);
	        indexer_join.append( "indexer left join dupindexer").append(" on ")
                .append(path_table_join_path).append(" and ").append(rd_table_join_rd);
	        StringBuilder update_indexer_ct_clause = new StringBuilder("update indexer set ct=").append(mtime).append(" where ");
	        String insert_sql = "insert into " + " indexer(path,rd,isfile,type,st,ut,ct,level) " + 
	            ("select dupindexer.path,dupindexer.rd,dupindexer.isfile,dupindexer.type,dupindexer.st,dupindexer.ut,dupindexer.ct,dupindexer.level from ") + 
	            dupindexer_join.toString() + " where indexer.path IS NULL";
	        // Order matters: rows inserted here match in the ct update next, so they too get ct =
	        // mtime. Example: dupindexer (a,1),(b,1) and indexer (b,1),(c,1) give indexer
	        // (a,1),(b,1) with ct = mtime and (c,1) removed.
	        db.execSQL(insert_sql);
	        String update_ct_sql = update_indexer_ct_clause.append("indexer._id in (select indexer._id from ").append( dupindexer_join ).append( " where indexer.path IS NOT NULL)" ).toString();
	        db.execSQL(update_ct_sql);
            String delete_clause = "delete from indexer";
            // Removes indexer rows whose path and rd have no match in dupindexer.
            String delete_clause_where = delete_clause + " where indexer._id in (select indexer._id from " + indexer_join.toString() + " where dupindexer.path IS  NULL)";
            db.execSQL(delete_clause_where);    
	        // Empties the staging table so the next merge starts from fresh dupindexer rows.
	        db.execSQL("delete from dupindexer");
	    }
        return null;
    }
}
