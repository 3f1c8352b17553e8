package com.solvaren.util;

import com.solvaren.exception.ApplicationException;

import java.awt.Image;
import java.awt.Toolkit;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * Class with methods for some file operations.
 */
public class FileUtil {
    
    //***********************
    // Public static methods
    //***********************
    
    public static Image getImage(Class clazz, String fileName)
    {
        URL url = getUrl(clazz, fileName);
        
        if (url == null)
            return null;
        else
            return Toolkit.getDefaultToolkit().getImage(url);
    }
    
    /**
     * Gets content of a file in the same directory as the caller's class and returns it as byte array.
     * Returns null if file not found.
     */
    public static byte[] getBytes(Class clazz, String fileName) throws ApplicationException
    {
        byte[] bytes = null;        
        // Works for resources inside a jar as well, since it reads through the URL, not through a
        // file path.
        URL url = getUrl(clazz, fileName);
        
        if (url != null)
            bytes = getBytes(url);
        
        return bytes;
    }

    /**
     * Returns file in the same directory as the caller's class.
     * Returns null if file not found.
     */
    public static File getFile(Class clazz, String fileName)
    {
        String fullName = getFullFileName(clazz, fileName);
        
        if (fullName == null)
            return null;
        else
            return new File(fullName);
    }

    //************************
    // Private static methods
    //************************
    
    private static byte[] getBytes(URL url) throws ApplicationException
    {
        byte[] bytes = null;        
        
        // The stream is closed also when reading it fails.
        try (InputStream is = url.openStream())
        {
            if (is != null)
            {
                ByteArrayOutputStream os = new ByteArrayOutputStream();  
                // The content is copied in 1024-byte chunks; for example, a 2500-byte resource is
                // read as 1024, 1024 and 452 bytes.
                byte[] newContent = new byte[1024];
                int size = 0;
                while ((size = is.read(newContent)) > 0)                
                   os.write(newContent,0,size);                 
                bytes = os.toByteArray();
            }       
        }
        catch (IOException e)
        {
            // Any read failure is wrapped, so callers see only ApplicationException.
            throw new ApplicationException(e);
        }
        
        return bytes;        
    }
    
    private static URL getUrl(Class clazz, String fileName)
    {
        // The resource is looked up in the directory of the class's package; for example, package
        // a.b and file x.dat give "a/b/x.dat".
        String packageName = clazz.getPackage().getName().replace('.','/');
        String resourceName = packageName + "/" + fileName;
        ClassLoader classLoader = clazz.getClassLoader();        
        
        return classLoader.getResource(resourceName);            
    }
    
    private static String getFullFileName(Class clazz, String fileName)
    {
        String packageName = clazz.getPackage().getName().replace('.','/');
        String resourceName = packageName + "/" + fileName;
        ClassLoader classLoader = clazz.getClassLoader();        
        
        URL url = classLoader.getResource(resourceName);
        
        if (url == null)
            return null;
        else
            return url.getFile();            
    }
    
}
