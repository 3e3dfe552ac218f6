/*
 * Holds a URL together with its prefix and directory strings as one value.
 */
package unnamed;

import java.net.URL;

class LoadData
{
    public URL url;
    public String prefix, dir;
    public LoadData(URL url, String prefix, String dir)
    {
	this.url = url;
	this.prefix = prefix;
	this.dir = dir;
    }
};
