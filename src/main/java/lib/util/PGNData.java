/*
 * Wraps a byte array and returns that same array, uncopied.
 */
package lib.util;

public class PGNData {
    protected byte[] data;
    public byte[] getData(){
        return data;
    }
    public PGNData(byte[] data){
        this.data = data;
    }
}
