/*
 * Reads and writes the app's SQLite file portalDB, mapping rows of the services table to
 * ServiceInfo objects and the settings row to the AppConfig singleton. Each public method that
 * touches the database calls open() itself, runs its query or write, and then closes the handle,
 * so callers need no setup step and no order between calls. Two bundled binary resources feed it:
 * importServices() copies service records from one into the table, and loadSettings() lays values
 * from the other over the stored settings. Columns are read by index, so every mapping depends on
 * the table's column order.
 */
package com.ralvivik.mobile.portal.data;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ralvivik.mobile.portal.screens.ItemStyle;
import com.ralvivik.mobile.portal.screens.MenuEntry;
import com.ralvivik.mobile.portal.screens.StyleConfig;
import com.ralvivik.mobile.portal.engine.AppConfig;
import com.ralvivik.mobile.portal.services.ServiceInfo;
import com.ralvivik.mobile.portal.utils.SmsReceiver;
import com.ralvivik.mobile.portal.utils.StreamReader;
import com.ralvivik.mobile.portal.utils.islamiccalendar.CalendarMath;
import sama.framework.app.AppViewer;
import sama.framework.text.StringUtils;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.LinkedList;
import java.util.Vector;

public final class PortalDatabase {

	/**
	 * Set by open() at the start of each method and closed before it returns; it is not kept open
	 * between calls.
	 */
	private SQLiteDatabase myDataBase;
	private final String myDBName = "portalDB";
	/**
	 * Resolved once when the object is built, so AppViewer.context must already be set at that
	 * point.
	 */
	private final String myDBPath = AppViewer.context.getDatabasePath(this.myDBName).getPath();
	
	/**
	 * CREATE_IF_NECESSARY opens read-write and creates an empty file at myDBPath if none exists.
	 * On failure it prints the trace and returns null, leaving myDataBase as it was.
	 */
	private PortalDatabase open() {
		
		try {
			//this will open the database in write mode
			this.myDataBase = SQLiteDatabase.openDatabase(this.myDBPath, null, SQLiteDatabase.CREATE_IF_NECESSARY);
		}
		catch (final Exception e) {
			e.printStackTrace();
			return null;
		}
		return this;
	}
	
	/**
	 * Returns every services row whose showPlace matches, in cursor order, or an empty Vector when
	 * none match.
	 */
	public final Vector loadServicesByPlace(final int showPlace) {
		
		this.open();
		
		final Cursor cur = this.myDataBase.rawQuery("SELECT * FROM services WHERE showPlace = " + showPlace, null);
	    
		final Vector list = new Vector();
		
	    // Walk through the result set.
	    while (cur.moveToNext()) {
	    	
	    	// Columns 0 to 13 of SELECT * are read by position, so this mapping must follow the
	    	// table's column order; getService() uses the same mapping.
	    	final ServiceInfo si = new ServiceInfo();
	    	si.name = cur.getString(0);
	    	si.link = cur.getString(1);
	    	si.location = cur.getString(2);
	    	si.content = cur.getString(3);
	    	si.type = cur.getInt(4);
	    	si.itemId = cur.getInt(5);
	    	si.version = cur.getString(6);
	    	si.contentType = cur.getString(7);
	    	si.description = cur.getString(8);
	    	si.label = cur.getString(9);
	    	si.dataLength = cur.getInt(10);
	    	si.data = cur.getBlob(11);
	    	si.showPlace = cur.getInt(12);
	    	// Any nonzero stored value counts as having an icon.
	    	si.hasIcon = cur.getInt(13) != 0;
	    	
	    	list.add(si);
	    }
	    cur.close();
	    this.myDataBase.close();
	    
		return list;
	}
	
	/**
	 * Closes whichever handle open() last set; the other methods already close their own.
	 */
	public final void close() {
		
		this.myDataBase.close();
	}
	
	/**
	 * contentType, type and hasIcon are fixed values.
	 */
	public final void insertService(final int serviceId, final int showPlace, final String description, final String info, final String dataContent, 
			                final String pageContent, final String workflowContent, final String version, 
			                final byte[] data, final int dataLen) {
		
		// Rows are keyed by serverId, which updateService(), deleteService() and getService()
		// later match on; data and dataLen go into the dataSContent and dataSLen columns as given.
		final int contentType = 1;
		final int type = ServiceInfo.TYPE_REMOTE;
		final int hasIcon = 0;
		
		this.open();
		
		final ContentValues values = new ContentValues();
		values.put("serverId", serviceId);
		values.put("showPlace", showPlace);
		values.put("contentType", contentType);
		values.put("description", description);
		values.put("type", type);
		values.put("info", info);
		values.put("dataContent", dataContent);
		values.put("pageContent", pageContent);
		values.put("workflowContent", workflowContent);
		values.put("version", version);
		values.put("dataSContent", data);
		values.put("dataSLen", dataLen);
		values.put("hasIcon", hasIcon);
		
		this.myDataBase.insert("services", null, values);
		
		this.myDataBase.close();
	}
	
	/**
	 * The null where clause updates every row, so the table is treated as holding one settings
	 * row; if loadSettings() has not yet inserted it, nothing is written.
	 */
	public final void saveSettings(final AppConfig ai) {
		
		this.open();
		
		final ContentValues values = new ContentValues();
		values.put("smsNumber", ai.smsNumber);
		values.put("defURL", ai.serverUrl);
		values.put("mobileNo", ai.mobileNumber);
		values.put("regNo", ai.registrationNumber);
		values.put("licenseKey", ai.licenseKey);
		values.put("smsServerNum", ai.smsServerNumber);
		values.put("smsPort", ai.smsPort);
		values.put("showChat", ai.showChat ? 1 : 0);
		values.put("activate", (ai.activated ? 1 : 0));
		values.put("buildDate", ai.buildDate);
		values.put("marqueeNewsUrl", ai.marqueeNewsUrl);
		// Stored inverted: hasMem is 1 when noMembership is false, and loadSettings() applies the
		// reverse mapping.
		values.put("hasMem", (ai.noMembership ? 0 : 1));
		values.put("memDescription", ai.membershipDescription);
		values.put("memNumber", ai.membershipNumber);
		values.put("bannerMessage", ai.bannerMessage);
		// The showCalandar column holds activeServiceId; loadSettings() reads it back from column
		// 8.
		values.put("showCalandar", ai.activeServiceId);
		
		this.myDataBase.update("settings", values, null, null);
		
		this.myDataBase.close();
	}
	
	/**
	 * Reads a record count and then that many service records from the bundled resource, inserting
	 * each as a services row. Fields are read back to back, so the order here must match how the
	 * file was written or every later value shifts. The blob columns dataSContent and dataSLen are
	 * not set by this import.
	 */
	public final void importServices() {
		
		this.open();
		
		final InputStream fis = this.getClass().getResourceAsStream("/assets/s/d.bin");
		final DataInputStream dis = new DataInputStream(fis);
		
		try {
			
			final int count = StreamReader.readInt(dis);
			
			for (int i = 0; i < count; i++) {

				final int serverId = StreamReader.readInt(dis);
				final int showPlace = StreamReader.readInt(dis);
				final int contentType = StreamReader.readInt(dis);
				
				final StringBuffer descriptionBuffer = new StringBuffer(StreamReader.readString(dis).toString());
				// normalize Persian yeh to Arabic yeh
				StringUtils.replaceAll(descriptionBuffer, "ی", "ي");
				final String description = descriptionBuffer.toString();
				
				final int type = StreamReader.readInt(dis);

				final String info = StreamReader.readString(dis).toString();

				// Carets are stripped from the three content fields before storing, e.g. "a^b"
				// becomes "ab".
				final String dataContent = StreamReader.readString(dis).toString().replace("^", "");
				
				final String pageContent = StreamReader.readString(dis).toString().replace("^", "");
				
				final String workflowContent = StreamReader.readString(dis).toString().replace("^", "");

				final String version = StreamReader.readString(dis).toString();

				// One unsigned byte flags the icon; any value from 1 to 255 counts as present.
				final int n = dis.readUnsignedByte();
				final boolean hasIcon = n > 0;
				
				// The database is opened and closed around each record, so each insert stands
				// alone and records already inserted stay if a later one fails.
				this.open();
				
				final ContentValues values = new ContentValues();
				values.put("serverId", serverId);
				values.put("showPlace", showPlace);
				values.put("contentType", contentType);
				values.put("description", description);
				values.put("type", type);
				values.put("info", info);
				values.put("dataContent", dataContent);
				values.put("pageContent", pageContent);
				values.put("workflowContent", workflowContent);
				values.put("version", version);
				values.put("hasIcon", hasIcon ? 1 : 0);
				
				// A failing insert is reported to stdout and skipped, and the loop goes on with
				// the next record.
				try {
					this.myDataBase.insert("services", null, values);
				}
				catch (final Exception e) {
					System.out.println("errorrrrrrrrrrrrrrrrrrrrrrrrrrrrr");
				}
				
				this.myDataBase.close();
				
			}
			fis.close();
			dis.close();
		}
		catch (final IOException e1) {
			// An IOException ends the import at that point; rows inserted before it remain in the
			// table.
			e1.printStackTrace();
		}
		
		this.myDataBase.close();
	}
	
	/**
	 * Matches rows by serverId and rewrites every other column, leaving serverId itself unchanged.
	 * Like insertService() it forces contentType 1, TYPE_REMOTE and hasIcon 0. With no matching
	 * row nothing is written.
	 */
	public final void updateService(final int serviceId, final int showPlace, final String description, final String info, final String dataContent, 
			                        final String pageContent, final String workflowContent, final String version, 
			                        final byte[] data, final int dataLen) {
		
		final int contentType = 1;
		final int type = ServiceInfo.TYPE_REMOTE;
		final int hasIcon = 0;
		
		this.open();
		
		final ContentValues values = new ContentValues();

		values.put("showPlace", showPlace);
		values.put("contentType", contentType);
		values.put("description", description);
		values.put("type", type);
		values.put("info", info);
		values.put("dataContent", dataContent);
		values.put("pageContent", pageContent);
		values.put("workflowContent", workflowContent);
		values.put("version", version);
		values.put("dataSContent", data);
		values.put("dataSLen", dataLen);
		values.put("hasIcon", hasIcon);
		
		this.myDataBase.update("services", values, " serverId = " + serviceId + " ", null);
		this.myDataBase.close();
	}
	
	//version and description for this specific service
	public final String[] getVersionAndDescription(final int serviceId) {

		// Stays null when no row matches, which tells callers the service is not stored.
		String[] result = null;
		
		this.open();

		Cursor cur = this.myDataBase.rawQuery("SELECT version,description FROM services WHERE serverId = " + serviceId, null);

		if (cur.getCount() != 0) {
			
			result = new String[2];
			
		    // Walk through the result set.
		    while (cur.moveToNext()) {
		    	// If several rows share the serverId, the last one read wins.
		    	result[0] = cur.getString(0);
		    	result[1] = cur.getString(1);
		    }
		}
		
		cur.close();
		this.myDataBase.close();
		return result;
	}
	
	/**
	 * Fills the AppConfig singleton in two stages: first from the settings row, then from the
	 * bundled s1.bin resource, whose values replace most of those just loaded. When the table is
	 * empty, defaults are set and a row is inserted so later saveSettings() calls have a row to
	 * update.
	 */
	public final void loadSettings() {
		
		this.open();
		
		final Cursor cur = this.myDataBase.rawQuery("SELECT * FROM settings", null);
		
		final AppConfig ai = AppConfig.getInstance();
		
		if (cur.moveToNext()) {
			
			// Column 0 is skipped; columns 1 to 16 map to the fields below in the table's declared
			// order.
			ai.smsNumber = cur.getString(1);
			ai.serverUrl = cur.getString(2);
			ai.mobileNumber = cur.getString(3);
			ai.registrationNumber = cur.getString(4);
			ai.licenseKey = cur.getString(5);
			ai.smsServerNumber = cur.getString(6);
			ai.smsPort = cur.getInt(7);
			// Column 8 is the showCalandar column that saveSettings() fills from activeServiceId.
			ai.activeServiceId = cur.getInt(8);
			
			if (cur.getInt(9) > 0) {
				ai.showChat = true;
			}
			else {
				ai.showChat = false;
			}
			
			if (cur.getInt(10) > 0) {
				ai.activated = true;
			}
			else {
				ai.activated = false;
			}
			ai.buildDate = cur.getString(11);
			ai.marqueeNewsUrl = cur.getString(12); //marqueeNewsUrl
			// Reverse of the hasMem mapping: a stored 0 makes noMembership true.
			ai.noMembership = (cur.getInt(13) != 0 ? false : true); //hasMem
			ai.membershipDescription = cur.getString(14); //memDescription
			ai.membershipNumber = cur.getString(15); //memNumber
			ai.bannerMessage = cur.getString(16); //bannerMessage
			
		}
		else {
			
			// Empty table: blank numbers and a default port of 3764; every other field keeps what
			// the singleton already held and is inserted as it is.
			ai.smsNumber = "";
			ai.mobileNumber = "";
			ai.registrationNumber = "";
			ai.smsPort = 3764;
			
			// Reopened so the insert has a live handle; it is closed right after, and again below.
			this.open();
			
			final ContentValues values = new ContentValues();
			values.put("smsNumber", ai.smsNumber);
			values.put("defURL", ai.serverUrl);
			values.put("mobileNo", ai.mobileNumber);
			values.put("regNo", ai.registrationNumber);
			values.put("licenseKey", ai.licenseKey);
			values.put("smsServerNum", ai.smsServerNumber);
			values.put("smsPort", ai.smsPort);
			values.put("showCalandar", ai.activeServiceId);
			values.put("showChat", ai.showChat ? 1 : 0);
			values.put("activate", (ai.activated ? 1 : 0));
			values.put("buildDate", ai.buildDate);
			values.put("marqueeNewsUrl", ai.marqueeNewsUrl);
			values.put("hasMem", (ai.noMembership ? 0 : 1));
			values.put("memDescription", ai.membershipDescription);
			values.put("memNumber", ai.membershipNumber);
			values.put("bannerMessage", ai.bannerMessage);
			
			this.myDataBase.insert("settings", null, values);
			this.myDataBase.close();
		}
		
		cur.close();
		this.myDataBase.close();
		
		// Values read here override the settings just loaded, e.g. a stored showChat of 1 is
		// replaced by the file's boolean. The read order must match the file layout exactly.
		final InputStream fis = this.getClass().getResourceAsStream("/assets/s/s1.bin");
		final DataInputStream dis = new DataInputStream(fis);
		try {
			
			ai.serverUrl = StreamReader.readString(dis).toString();
			
			if (ai.serverUrl != null) {
				ai.serverUrl = StringUtils.removeChar(ai.serverUrl, '^');
			}
			
			// Read even when not used, so the stream stays aligned with the fields that follow.
			final int lastActiveDate = StreamReader.readInt(dis);
			
			// A stored positive activeServiceId value takes priority; otherwise the value from the
			// file is used.
			if (ai.activeServiceId <= 0) {
				ai.activeServiceId = lastActiveDate;
			}
			
			ai.showChat = dis.readBoolean();
			ai.extraEnabled = dis.readBoolean();
			ai.optionCode = StreamReader.readInt(dis);
			// MenuEntry, StyleConfig and ItemStyle each consume their own section of the same
			// stream, so they must be called in this order.
			ai.menuEntries = MenuEntry.readEntries(dis);
			
			ai.style = StyleConfig.read(dis);
			ai.palette = ItemStyle.read(dis);
			
			ai.marqueeNewsUrl = StreamReader.readString(dis).toString();
			
			if (ai.marqueeNewsUrl != null) {
				ai.marqueeNewsUrl = StringUtils.removeChar(ai.marqueeNewsUrl, '^');
			}
			ai.noMembership = dis.readBoolean();
			ai.membershipDescription = StreamReader.readString(dis).toString();
			
			ai.membershipNumber = StreamReader.readString(dis).toString();
			
			ai.featureEnabled = dis.readBoolean();
			
			AppConfig.serviceCode = StreamReader.readString(dis).toString();
			ai.smsNumber = StreamReader.readString(dis).toString();
			// The SMS server number mirrors smsNumber and is also published to SmsReceiver's
			// static field, so both hold the same value after loading.
			ai.smsServerNumber = ai.smsNumber.toString();
			SmsReceiver.phoneNumber = ai.smsServerNumber; 
			 

			ai.smsPort = StreamReader.readInt(dis);
			ai.configText = StreamReader.readString(dis).toString();
			ai.buildDate = StreamReader.readString(dis).toString();
			
			if (ai.buildDate != null) {
				ai.buildDate = StringUtils.removeChar(ai.buildDate, '^');
			}
			
			fis.close();
			dis.close();
		}
		catch (final IOException e) {
			// On a read failure the build date falls back to today; fields read before the failure
			// keep their new values and the rest keep the stored ones.
			ai.buildDate = (CalendarMath.getToday()).toString();
			e.printStackTrace();
		}
	}
	
	/**
	 * Removes every row with this serverId; nothing changes if none exists.
	 */
	public final void deleteService(final int serviceId) {
		
		this.open();
		
		this.myDataBase.delete("services", "serverId = " + serviceId , null);
		this.myDataBase.close();
	}
	
	public final ServiceInfo getService(final int serviceId) {
		
		// itemId starts at -1, but this object is returned only when a row is found, and then
		// itemId is overwritten; with no match the method returns null.
		ServiceInfo result = new ServiceInfo();
		result.itemId = -1;
		
		this.open();

		final Cursor cur = this.myDataBase.rawQuery("SELECT * FROM services WHERE serverId = " + serviceId, null);

		if (cur.getCount() != 0) {
			
		    // Walk through the result set.
		    while (cur.moveToNext()) {
		    	
		    	// Same positional mapping as loadServicesByPlace(); with several matching rows the
		    	// last one wins.
		    	result.name = cur.getString(0);
		    	result.link = cur.getString(1);
		    	result.location = cur.getString(2);
		    	result.content = cur.getString(3);
		    	result.type = cur.getInt(4);
		    	result.itemId = cur.getInt(5);
		    	result.version = cur.getString(6);
		    	result.contentType = cur.getString(7);
		    	result.description = cur.getString(8);
		    	result.label = cur.getString(9);
		    	result.dataLength = cur.getInt(10);
		    	result.data = cur.getBlob(11);
		    	result.showPlace = cur.getInt(12);
		    	result.hasIcon = cur.getInt(13) != 0;
		    }
		    
		    cur.close();
		    this.myDataBase.close();
			return result;
		}
		
		cur.close();
		this.myDataBase.close();
		return null;
	}
	
	/**
	 * The array is sized from the row count, so an empty table gives a zero-length array.
	 */
	public final String[] getDescriptions() {
		
		this.open();

		final Cursor cur = this.myDataBase.rawQuery("SELECT description FROM services", null);
		
		final String[] r = new String[cur.getCount()];
		int i = 0;
		
	    // Walk through the result set.
	    while (cur.moveToNext()) {
	    	
	    	r[i++] = cur.getString(0);
	    }
		
	    cur.close();
	    
		this.myDataBase.close();
		
		return r;
	}
	
	/**
	 * Every serverId in the table, boxed as Integer, in cursor order.
	 */
	public final LinkedList getServerIds() {

		this.open();
		
		final LinkedList r = new LinkedList();
		
		final Cursor cur = this.myDataBase.rawQuery("SELECT serverId FROM services", null);
		
	    // Walk through the result set.
	    while (cur.moveToNext()) {
	    	
	    	r.add(cur.getInt(0));
	    }
	    
	    cur.close();
	    
		this.myDataBase.close();
		
		return r;
	}
	
}
