/*
 * Tracks company picture uploads in the FILES table, one row per picture with company id, state,
 * start date and retry count. insert(int) starts a pending row for a company, getByCompanyId lists
 * that company's rows, and the two mapping methods translate between CompanyPicture states and the
 * integer state column.
 */
package com.renrefen.core.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.renrefen.core.models.CompanyPicture;

import java.util.ArrayList;
import java.util.List;

/*
 * DAO for file upload.
 */
public class FileUploadDao extends BaseDAO<CompanyPicture> {

	public static final String TABLE = "FILES";

	/**
	 * Stored state codes; CompanyPicture's own state constants are mapped onto these on write and
	 * back on read.
	 */
	public static final int STATE_PENDING = 0;
	public static final int STATE_UPLOADING = 1;

	public static final String COMPANY_ID = "company_id";
	public static final String STATE = "state";
	public static final String START_DATE = "start_date";
	public static final String RETRIES = "retries";

	public static final String CREATE = "CREATE TABLE FILES(_id INTEGER PRIMARY KEY AUTOINCREMENT,"
			+ "company_id INTEGER,"
			+ "state INTEGER,"
			+ "start_date TEXT,"
			+ " retries INTEGER);";

	public FileUploadDao(Context context) {
		super(TABLE, new String[] { ID, COMPANY_ID, STATE, START_DATE, RETRIES },
				context);
	}
	
	/**
	 * Starts from a pending picture with 0 retries, adds the company id and the current date, and
	 * stores the row id SQLite returns; that call gives -1 when the row can't be written, so the
	 * picture then carries id -1.
	 */
	public CompanyPicture insert(int companyId) {
		CompanyPicture f = new CompanyPicture(null, CompanyPicture.STATE_PENDING, 0);
		ContentValues values = objectToValues(f);
		values.put(COMPANY_ID, companyId);
		values.put(START_DATE, formatDate(new java.util.Date()));
		f.setId((int) getDatabase().insert(TABLE, null, values));
		return f;
	}

	public List<CompanyPicture> getByCompanyId(long id) {
		List<CompanyPicture> list = new ArrayList<CompanyPicture>();

		SQLiteDatabase db = getDatabase();
		String WHERE = COMPANY_ID + "=" + id;
		Cursor cursor = db.query(TABLE, FIELDS, WHERE, null, null, null, null);
		while (cursor.moveToNext()) {
			list.add(cursorToObject(cursor));
		}
		cursor.close();
		return list;
	}

	@Override
	protected CompanyPicture cursorToObject(Cursor c) {
		CompanyPicture f = new CompanyPicture();
		f.setId(c.getInt(c.getColumnIndex(ID)));
		// Any stored value other than 1 reads back as pending. Company id and start date are not
		// copied into the picture.
		f.setState(c.getInt(c.getColumnIndex(STATE)) == STATE_UPLOADING ? CompanyPicture.STATE_UPLOADING : CompanyPicture.STATE_PENDING);
		f.setRetries(c.getInt(c.getColumnIndex(RETRIES)));
		return f;
	}

	@Override
	protected ContentValues objectToValues(CompanyPicture f) {
		ContentValues values = new ContentValues();
		values.put(ID, f.getId());
		// Only id, state and retries are put here, so insert(int) adds company id and start date
		// itself.
		values.put(STATE, f.getState() == CompanyPicture.STATE_UPLOADING ? STATE_UPLOADING : STATE_PENDING);
		values.put(RETRIES, f.getRetries());
		return values;
	}

}
