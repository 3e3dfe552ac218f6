/*
 * Opens a connection to a URL when constructed and records its content length and last-modified
 * time, with caching turned off; compareTo orders two such records by that time alone.
 */
package lib.util;

import java.net.URL;
import java.net.URLConnection;
import java.util.Date;

public class URLStats {
public URL db_URL;
protected long db_Size,db_Time;

public Date getTime() { return( new Date(db_Time)); }

public URLStats(URL u) {
	db_URL = u;

	System.out.println("Getting stats for " + u.getFile());

	try {
	URLConnection conn = u.openConnection();

	conn.setDefaultUseCaches(false);
	conn.setUseCaches(false);
	db_Size = conn.getContentLength();
	db_Time = conn.getLastModified();
	System.out.println("   size = " + db_Size);
	System.out.println("   time = " + getTime().toLocaleString());

	}
	catch (Exception e) {}


}

public int compareTo(URLStats u) {
	int res=0;

	// Returns 0 when the times are equal, 1 when this one is newer, and -1 when it is older.
	if (db_Time == u.db_Time)
		res = 0;
	else {
	if(db_Time >= u.db_Time)
		res = 1;
	else
		res = -1;
	}

	return(res);
}

public boolean isSameURL(URL t) {
	return(db_URL.equals(t));
}


}
