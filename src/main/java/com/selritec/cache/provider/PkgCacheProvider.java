/*
 * Serves a package-cache SQLite database through a content provider. URI path segments map to
 * table codes, and tableNames turns each code into the table or join string passed to
 * SQLiteDatabase. getContentUri registers the provider class with ProviderRegistry at most once
 * while the class stays loaded, if that registry's enabled flag is set, and getTableUri appends
 * per-table segments to that URI. A failed insert falls back to looking up the id of an existing
 * row, and each bulk insert runs in one transaction. deepcachepathes rows are pruned whenever
 * deepcache rows are removed, either by delete or by the CLEANOBSELETEPATHDATA call.
 */
package com.selritec.cache.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import java.util.HashMap;

public class PkgCacheProvider extends ContentProvider {
	PkgCacheDbHelper dbHelper = null;
	SQLiteDatabase database = null;
	private UriMatcher uriMatcher = null;
	private static final int TABLE_ABBREVTEMP = 104;
	private static final int TABLE_DEEPCACHE = 106;
	private static final int TABLE_DEEPCACHEPATHES = 107;
	private static final int TABLE_PATHINFO = 100;
	private static final int TABLE_JOINEDABBREV = 105;
	private static final int TABLE_QUERY_ABBREV = 101;
	private static final int TABLE_QUERY_DESC = 103;
	private static final int TABLE_PKG = 102;
    /**
     * Filled in onCreate; an unmatched URI gives NO_MATCH, get returns null, and each operation
     * returns early on the empty name.
     */
    private HashMap<Integer, String> tableNames = new HashMap<Integer, String>();
	/**
	 * Static, so once set, later getContentUri calls skip registration for every context.
	 */
	private static boolean registered = false;
	private static String getAuthority( Context context ){
		return "com.pkgcache.provider_" + context.getPackageName();
	}
	
	public static Uri getContentUri( Context context ){
		final String authority = getAuthority( context );
		if( !registered && com.host.loader.ProviderRegistry.enabled ){
			com.host.loader.ProviderRegistry.register(context.getApplicationContext(), authority, PkgCacheProvider.class);
			registered = true;
		}
		return Uri.parse( "content://" + authority );
	}
	
	/**
	 * Takes one of the TABLE_ codes above; any other value returns null instead of a URI.
	 */
	public static Uri getTableUri( Context context, int table ){
		final Uri uri = getContentUri( context );
		switch( table ){
		case TABLE_ABBREVTEMP:
			return Uri.withAppendedPath( uri, "abbrevtemp" );
		case TABLE_DEEPCACHE:
			return Uri.withAppendedPath( uri, "deepcache" );
		case TABLE_DEEPCACHEPATHES:
			return Uri.withAppendedPath( uri, "deepcachepathes" );
		case TABLE_PATHINFO:
			return Uri.withAppendedPath( uri, "pathinfo" );
		case TABLE_JOINEDABBREV:
			return Uri.withAppendedPath( uri, "joinedabbrev" );
		case TABLE_QUERY_ABBREV:
			return Uri.withAppendedPath( uri, "query_abbrev" );
		case TABLE_QUERY_DESC:
			return Uri.withAppendedPath( uri, "query_desc" );
		case TABLE_PKG:
			return Uri.withAppendedPath( uri, "pkg" );
		}
		return null;
	}
	
	@Override
	public boolean onCreate() {
		dbHelper = new PkgCacheDbHelper( getContext() );
		database = dbHelper.getWritableDatabase();
        final String AUTHORITY = getAuthority(getContext());
        uriMatcher = new UriMatcher( UriMatcher.NO_MATCH );
        uriMatcher.addURI( AUTHORITY, "pathinfo", TABLE_PATHINFO );
        uriMatcher.addURI( AUTHORITY, "query_abbrev", TABLE_QUERY_ABBREV );
        uriMatcher.addURI( AUTHORITY, "pkg", TABLE_PKG );
        uriMatcher.addURI( AUTHORITY, "query_desc", TABLE_QUERY_DESC );
        uriMatcher.addURI( AUTHORITY, "abbrevtemp", TABLE_ABBREVTEMP );
        uriMatcher.addURI( AUTHORITY, "joinedabbrev", TABLE_JOINEDABBREV );
        uriMatcher.addURI( AUTHORITY, "deepcache", TABLE_DEEPCACHE );
        uriMatcher.addURI( AUTHORITY, "deepcachepathes", TABLE_DEEPCACHEPATHES );
        tableNames.clear();
        tableNames.put( TABLE_PATHINFO, "pathinfo" );
        tableNames.put( TABLE_QUERY_ABBREV, "query_abbrev" );
        tableNames.put( TABLE_PKG, "pkg" );
        tableNames.put( TABLE_QUERY_DESC, "query_desc" );
        tableNames.put( TABLE_ABBREVTEMP, "abbrevtemp" );
        // joinedabbrev is read-only in practice: it pairs each abbrevtemp row with its
        // query_abbrev row, leaving nulls where _abbrev is missing there.
        tableNames.put( TABLE_JOINEDABBREV, "abbrevtemp  left join query_abbrev on abbrevtemp._abbrev=query_abbrev.abbrev" );
        tableNames.put( TABLE_DEEPCACHE, "deepcache" );
        tableNames.put( TABLE_DEEPCACHEPATHES, "deepcachepathes" );
		return true;
	}
	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		try{
			final SQLiteDatabase db = database;
			final int code = uriMatcher.match(uri);
			final String tablename = tableNames.get(code);
	        if( TextUtils.isEmpty( tablename ) )
	        	return null;
	        switch( code ){
	        case TABLE_ABBREVTEMP:
	        case TABLE_DEEPCACHEPATHES:
	        case TABLE_JOINEDABBREV:
	        case TABLE_PATHINFO:
	        case TABLE_PKG:
	        case TABLE_QUERY_ABBREV:
	        case TABLE_QUERY_DESC:
	        	return db.query(tablename, projection, selection, selectionArgs, null, null, sortOrder );
	        // Always joins deepcachepathes and passes a null projection, so the caller's
	        // projection is ignored and one row comes back per path, or one row with null path
	        // columns for a deepcache row without paths.
	        case TABLE_DEEPCACHE:
	        	return db.query( "deepcache left join deepcachepathes on deepcache._id=deepcachepathes.tid", null, selection, selectionArgs, null, null, sortOrder );
	        }
		}catch( Exception e ){

		}
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		try{
			final SQLiteDatabase db = database;
			final int code = uriMatcher.match(uri);
			final String tablename = tableNames.get(code);
	        if( TextUtils.isEmpty( tablename ) )
	        	return null;
	        long rowId;
	        try {
				// An insertOrThrow failure is mapped to -1, which sends control into the lookup
				// switch.
				rowId = db.insertOrThrow(tablename, null, values);
			} catch ( Exception e ) {
				rowId = -1;
			}
	        // when the insert fails, look up the id of the already existing row
	        if( rowId>0 ){}
	        else switch( code ){
	        case TABLE_DEEPCACHE:
	        {
	        	String rule = values.getAsString( "rule" );
	        	// getAsInteger is unboxed into int, so a missing pt throws NullPointerException,
	        	// which the outer catch turns into null.
	        	int pt = values.getAsInteger("pt");
	        	String rt = values.getAsString("rt");

	        	// An existing deepcache row is identified by the rule, pt and rt triple.
	        	Cursor query = db.query(tablename, new String[]{ "_id" }, "rule=? and pt=? and rt=?", new String[]{ rule, String.valueOf(pt), rt }, null, null, null);
	        	if( query!=null ){
	        		if( query.moveToFirst() ){
	        			rowId = query.getLong(0);
	        		}
	        		query.close();
	        	}
	        }
        		break;
	        case TABLE_DEEPCACHEPATHES:
	        	// deepcachepathes has no lookup, so a failed insert there ends in null at the
	        	// rowId check.
	        	break;
	        case TABLE_PATHINFO:
	        {
	        	if( values.containsKey( "pathid" ) ){
		        	long pathid = values.getAsLong( "pathid" );
		        	// pathid comes from getAsLong and is a number, so it is written straight into
		        	// the selection without an argument.
		        	Cursor query = db.query(tablename, new String[]{ "_id" }, "pathid=" + pathid, null, null, null, null);
		        	if( query!=null ){
		        		if( query.moveToFirst() ){
		        			rowId = query.getLong(0);
		        		}
		        		query.close();
		        	}
	        	}
	        }
	        	break;
	        case TABLE_QUERY_ABBREV:
	        {
	        	if( values.containsKey( "abbrev" ) ){
		        	String abbrev = values.getAsString( "abbrev" );
		        	// Empty or null abbreviations are not looked up, so such a failed insert
		        	// returns null.
		        	if( !TextUtils.isEmpty( abbrev ) ){
			        	Cursor query = db.query(tablename, new String[]{ "_id" }, "abbrev=?", new String[]{abbrev}, null, null, null);
			        	if( query!=null ){
			        		if( query.moveToFirst() ){
			        			rowId = query.getLong(0);
			        		}
			        		query.close();
			        	}
		        	}
	        	}
	        }
	        	break;
	        case TABLE_QUERY_DESC:
	        {
	        	if( values.containsKey( "desc" ) ){
		        	String desc = values.getAsString( "desc" );
		        	if( !TextUtils.isEmpty( desc ) ){
			        	Cursor query = db.query(tablename, new String[]{ "_id" }, "desc=?", new String[]{desc}, null, null, null);
			        	if( query!=null ){
			        		if( query.moveToFirst() ){
			        			rowId = query.getLong(0);
			        		}
			        		query.close();
			        	}
		        	}
	        	}
	        }
	        	break;
	        default:
	        	return null;
	        }
	        if( rowId<=0L ) return null;
	        return Uri.withAppendedPath(uri, String.valueOf(rowId));
		}catch( Exception e ){
			return null;
		}
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		try{
			final SQLiteDatabase db = database;
			final int code = uriMatcher.match(uri);
			final String tablename = tableNames.get(code);
	        if( TextUtils.isEmpty( tablename ) )
	        	return -1;
	        switch( code ){
	        case TABLE_DEEPCACHE:
	        {
	        	boolean ret = true;
	        	int count = 0;
	            // Deleting deepcache rows and their orphaned paths share one transaction, so a
	            // failure in either rolls both back and returns -1.
	            database.beginTransaction();
	            try {
	            	count = db.delete(tablename, selection, selectionArgs);
	            	// Prunes every path whose tid no longer exists in deepcache, not only those of
	            	// the rows deleted just now.
	            	String clearPathes = "delete from deepcachepathes where tid  not in (select _id from deepcache)";
	            	database.execSQL( clearPathes );
	            	database.setTransactionSuccessful();
	            } catch ( Exception e ) {
	            	ret = false;
				} finally {
					database.endTransaction();
				}
	            if( !ret )return -1;
	            return count;
	        }
	        default:
	        	return db.delete(tablename, selection, selectionArgs);
	        }
		}catch( Exception e ){}
		return -1;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		try{
			final SQLiteDatabase db = database;
			final int code = uriMatcher.match(uri);
			final String tablename = tableNames.get(code);
	        if( TextUtils.isEmpty( tablename ) )
	        	return -1;
	        	return db.update(tablename, values, selection, selectionArgs);
		}catch( Exception e ){
			return -1;
		}
	}

	@Override
	public int bulkInsert(Uri uri, ContentValues[] values) {
		// Only abbrevtemp, deepcachepathes and pathinfo are bulk-insertable; other matched tables
		// return -1, and an empty or null array returns 0.
		final int code = uriMatcher.match(uri);
		final String tablename = tableNames.get(code);
        if( TextUtils.isEmpty( tablename ) )
        	return -1;
        if( values == null || values.length == 0 )
        	return 0;
        boolean ret = true;
		switch( code ){
		case TABLE_ABBREVTEMP:
            database.beginTransaction();
            try {
            	for( ContentValues value_item : values ){
    				// insert returns -1 instead of throwing, so that case is turned into an
    				// exception to abort and roll back the whole batch.
    				long rowId = database.insert(tablename, null, value_item);
    				if( rowId>0L ){}
    				else throw new SQLException("Failed to insert row into " + uri);
                }
            	database.setTransactionSuccessful();
            } catch ( Exception e ) {
            	ret = false;
			} finally {
				database.endTransaction();
			}
            if( !ret )
            	return -1;
            // Runs after the batch commits: each abbrevtemp value with no query_abbrev row is
            // copied over. For example, abbrevtemp "ab","cd" with query_abbrev "ab" adds only
            // "cd".
            database.execSQL( "insert into query_abbrev(abbrev) select _abbrev from abbrevtemp  left join query_abbrev on abbrevtemp._abbrev=query_abbrev.abbrev where query_abbrev.abbrev is NULL" );
            return values.length;
		case TABLE_DEEPCACHEPATHES:
        	database.beginTransaction();
            try {
            	for( ContentValues value_item : values ){
    				long rowId = database.insert(tablename, null, value_item);
    				if( rowId>0L ){}
    				else throw new SQLException("Failed to insert row into " + uri);
                }
            	database.setTransactionSuccessful();
            } catch ( Exception e ) {
            	ret = false;
			} finally {
				database.endTransaction();
			}
            if( !ret )
            	return -1;
            return values.length;
		case TABLE_PATHINFO:
            database.beginTransaction();
            try {
            	for( ContentValues value_item : values ){
    				long rowId = database.insert(tablename, null, value_item);
    				if( rowId>0L ){}
    				else throw new SQLException("Failed to insert row into " + uri);
                }
            	database.setTransactionSuccessful();
            } catch ( Exception e ) {
            	ret = false;
			} finally {
				database.endTransaction();
			}
            if( !ret )
            	return -1;
            return values.length;
        }
		return -1;
	}
	
	@Override
    public Bundle call(String method, String arg, Bundle extras) {
		if( "CLEANOBSELETEPATHDATA".equals(method) ){
			// arg is a duration in milliseconds; deepcache rows survive only if ct lies strictly
			// between now and now plus that duration. With now = 1000000 and arg 60000, ct 1000000
			// or 1060000 is deleted and ct 1030000 is kept.
			final long expire_ms = Long.parseLong(arg);
			final long current = System.currentTimeMillis();
			final long max_expire = expire_ms + current; 
            database.beginTransaction();
            try {
            	database.execSQL("delete from deepcache where ct<=" + current + " or ct>=" + max_expire);

            	String clearPathes = "delete from deepcachepathes where tid  not in (select _id from deepcache)";
            	database.execSQL( clearPathes );
            	database.setTransactionSuccessful();
            } catch ( Exception e ) {}
			finally {
				database.endTransaction();
			}
		}
		// Every method, including CLEANOBSELETEPATHDATA, ends here, and ContentProvider.call
		// returns null by default.
		return super.call(method, arg, extras);
	}
}
