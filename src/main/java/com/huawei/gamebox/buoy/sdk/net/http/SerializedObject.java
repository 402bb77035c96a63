/*
 * Saves one object to a fixed file with Java serialization and loads it back, with the type chosen
 * by the caller. Failures in either direction are logged and reported through the return value,
 * null for read and false for write, instead of being thrown. The file's modification time lets
 * callers judge how old the saved copy is.
 */
package com.huawei.gamebox.buoy.sdk.net.http;

import com.huawei.gamebox.buoy.sdk.util.DebugConfig;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class SerializedObject<T>
{
    
    private String filePath;
    private static String tag  = "SerializedObject";


    public SerializedObject(String path)
    {
        filePath = path;
    }

    /**
     * Returns 0 when the file does not exist, as File.lastModified does.
     */
    public long getFileLastModified()
    {
        File table = new File(filePath);
        return table.lastModified();
    }
    
    @SuppressWarnings("unchecked")
    public T read()
    {
        Object obj = null;
        ObjectInputStream ois = null;
        
        try
        {
            // A missing file, a class not on the classpath or a changed serialized form all land
            // in the catch and give null.
            ois = new ObjectInputStream(new FileInputStream(filePath));            
            obj = ois.readObject();         
            // A stored null also ends here: getClass throws, the catch logs a failure and null is
            // returned.
            DebugConfig.d(tag, "read type " + obj.getClass() + " from disk sucessfully.");
        }
        catch (Exception e)
        {
            DebugConfig.e(tag, "read failed:"+filePath);
        }
        finally
        {
            try
            {
                if (ois != null)
                {
                    ois.close();
                }
            }
            catch (Exception e)
            {
                
            }
        }
        // The cast is unchecked, so a file holding another type only fails where the caller uses
        // the result.
        return (T) obj;
    }
    
    public boolean write(T obj)
    {
        boolean success = false;        
        ObjectOutputStream oos = null;
        
        try
        {
            // Opening the stream truncates any existing file, so a failed write can leave it empty
            // or partial.
            oos = new ObjectOutputStream(new FileOutputStream(filePath));          
            oos.writeObject(obj);            
            // Success is set before the close, and any error from the close is ignored.
            success = true;
            DebugConfig.d(tag, "write type " + obj.getClass() + " to disk sucessfully.");
        }
        catch (Exception e)
        {
            DebugConfig.e(tag, "write failed");
        }
        finally
        {
            try
            {
                if (oos != null)
                {
                    oos.close();
                }
            }
            catch (Exception e)
            {
                
            }
        }      
        return success;
    }
    
}
