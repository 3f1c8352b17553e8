/*
 * Decides whether the application may run by reading a key file from the class path beside
 * FileUtil, turning its hex text into bytes, decrypting them with DES and comparing the date
 * inside with the current time. checkLicence reaches checkLicenceFile through the lazily created
 * shared instance. The check returns false when the file cannot be found, throws
 * ApplicationException 4001 when the stored date has passed and 4000 for read, decrypt or parse
 * failures, and returns true otherwise. Hex text stores each byte as two digits offset by 128, and
 * the helper methods convert both ways.
 */
package com.solvaren.util;

import com.solvaren.exception.ApplicationException;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.text.DateFormat;
import java.text.ParseException;
import java.util.Date;
import java.util.Locale;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

/**
 * Class used to read the licence key from a file and manage the licence.<p><p>
 * This class reads the licence key from a file in the package where FileUtil 
 * is placed (must be on a class path), and if the licence is not out of date, then returns true, 
 * otherwise throws an exception.
 */
public class LicenceManager {

    /**
     * Created on the first getInstance call and returned by every later call.
     */
    private static LicenceManager theInstance;
    
    /**
     * Digit table shared by byteToString and getIndex, where a digit's position in the array is
     * its value, so only upper-case digits are recognised.
     */
    private String[] hex = {"0","1","2","3","4","5","6","7",
            "8","9","A","B","C","D","E","F"};
    //Name of file from which key is read.
    private String KEY_FILE_NAME = "key.dat";
    
    /**
     * Set on first use in checkLicenceFile to the FileUtil class, whose package and class loader
     * decide where the key file is looked up.
     */
    static Class fileUtilClass;
    
    /**
     * Returns the instance of LicenceManager.
     * @return the instance of LicenceManager.
     */
    public static LicenceManager getInstance() throws ApplicationException
    {
        if (theInstance==null)
                theInstance = new LicenceManager();
        
        return theInstance;            
    }
    
    /**
     * Checks allowance for using the application.
     * @param callerClass Class which is a caller of the method.
     * @return True when allowance was read and it is valid, false otherwise.
     * @throws ApplicationException Thrown when there is a critical error.
     */
    public static boolean checkLicence(Class callerClass) throws ApplicationException
    {        
        return getInstance().checkLicenceFile(callerClass);
    }        
    
    /**
     * Reads and decodes the key file and checks the expiry date of the licence.
     */
    private boolean checkLicenceFile(Class callerClass) throws ApplicationException
    {
        // FileUtil.getFile looks up key.dat in FileUtil's own package folder on the class path, so
        // the file must sit next to FileUtil's resources.
        File file = FileUtil.getFile(fileUtilClass==null ? (fileUtilClass = loadClass("com.solvaren.util.FileUtil")) : fileUtilClass, KEY_FILE_NAME);
        
        if (file==null) 
            return false;
        
        try
        {
        FileReader fr = new FileReader(file);
        // The whole file is read in one call, using its length in characters as the buffer size.
        int filesize = (int)file.length();
        char[] charBuf = new char[filesize];
        fr.read(charBuf, 0, filesize);
        fr.close();
        
        String s = new String(charBuf);
        s = decode(s);
        if (s==null || s.equals(""))
            throw new ApplicationException(4000);
        // The decrypted text holds free text, a semicolon, a date, a semicolon and further
        // content; the first two parts are cut off in that order.
        int endIndex = s.indexOf(';');
        String simpleTextInfo = s.substring(0,endIndex);  
        s = s.substring(endIndex+1,s.length());
        endIndex = s.indexOf(';');
        String dateInfo = s.substring(0,endIndex);
        // The date must be in the short US form, month/day/year, or parse throws ParseException
        // and the check fails with 4000.
        DateFormat dateFormat = DateFormat.getDateInstance(
                DateFormat.SHORT, Locale.US);
        Date date = dateFormat.parse(dateInfo);
        Date actualDate = new Date(System.currentTimeMillis());
        // The parsed date falls at midnight at the start of its day, so the check throws 4001 as
        // soon as that day begins, and the licence is valid until the end of the day before.
        if (date.before(actualDate))
            throw new ApplicationException(4001);
        s = s.substring(endIndex+1,s.length());
        }
        catch (FileNotFoundException e)
        {
            throw new ApplicationException(4000);                    
        }
        catch (ParseException e)
        {
            throw new ApplicationException(4000); 
        }
        catch (IOException e)
        {
            throw new ApplicationException(4000);                    
        }
                
        return true;
    }

    /**
     * Reverses encode: turns the hex text into bytes and decrypts them with DES in ECB mode with
     * PKCS5 padding, then builds the text with the platform's default charset.
     */
    private String decode(String data) throws ApplicationException
    {
        String s = "";
        try
        {
            final String keyValue = "PLACEHOLDER_DES_KEY";  
            // A DES key takes eight bytes, so only the first eight characters of the key string
            // are used.
            String key = keyValue.substring(0,8); 

            final Cipher decryptionCipher = Cipher.getInstance("DES/ECB/PKCS5Padding");  
            final SecretKeySpec myKeySpec = new SecretKeySpec(key.getBytes(), "DES");  
            decryptionCipher.init(Cipher.DECRYPT_MODE, myKeySpec);  

            byte[] encoded = hexstringTobyteArr(data);
            // A file encrypted with another key or altered afterwards usually fails the padding
            // check here, which becomes error 4000.
            final byte[] decrypted = decryptionCipher.doFinal(encoded);  
            s = new String(decrypted);

        }
        catch (IllegalBlockSizeException e)
        {
             throw new ApplicationException(4000); 
        }
        catch (NoSuchAlgorithmException e)
        {
             throw new ApplicationException(4000); 
        }
        catch (NoSuchPaddingException e)
        {
             throw new ApplicationException(4000); 
        }
        catch (BadPaddingException e)
        {
             throw new ApplicationException(4000); 
        }
        catch (InvalidKeyException e)
        {
             throw new ApplicationException(4000); 
        }
                      
        return s;
    }    
    
    /**
     * Encrypts the text with the same cipher and key as decode and returns the hex form that
     * decode accepts.
     */
    private String encode(String data) throws ApplicationException
    {
        String s = "";
        try
        {
            final String keyValue = "PLACEHOLDER_DES_KEY";  
            String key = keyValue.substring(0,8); 

            final Cipher encryptionCipher = Cipher.getInstance("DES/ECB/PKCS5Padding");  
            final SecretKeySpec myKeySpec = new SecretKeySpec(key.getBytes(), "DES");  
            encryptionCipher.init(Cipher.ENCRYPT_MODE, myKeySpec);
            byte[] encrypted = encryptionCipher.doFinal(data.getBytes());
            s = byteArrToHexString(encrypted);

        }
        catch (IllegalBlockSizeException e)
        {
             throw new ApplicationException(4000); 
        }
        catch (NoSuchAlgorithmException e)
        {
             throw new ApplicationException(4000); 
        }
        catch (NoSuchPaddingException e)
        {
             throw new ApplicationException(4000); 
        }
        catch (BadPaddingException e)
        {
             throw new ApplicationException(4000); 
        }
        catch (InvalidKeyException e)
        {
             throw new ApplicationException(4000); 
        }
        
        return s;
    }    

    /**
     * Each byte becomes two digits, so the result is twice as long as the array.
     */
    private String byteArrToHexString(byte[] b)
    {
        String result = "";
        for (int i=0; i < b.length; i++) {
          result += byteToString(b[i]);
        }
        return result;        
    }
    
    private String byteToString(byte b) {
        // Adding 128 moves the signed byte into 0..255 before splitting it into two digits: -128
        // gives "00", 0 gives 128 which is "80", and 127 gives 255 which is "FF".
        int value = (int)b + 128;
        int i = value / 16;
        int j = value % 16;
        return ("" + hex[i] + hex[j]);
    }
    
    private byte[] hexstringTobyteArr(String data)
    {
        // The scratch buffer holds at most 100 bytes, which is 200 hex digits of input; the result
        // is trimmed to the j bytes actually filled, and a lone last digit is skipped because the
        // loop stops before it.
        byte[] b = new byte[100];
        int j = 0;
        for (int i=0; i<data.length()-1; i+=2,j++)
        {
            String s = data.substring(i,i+2);
            b[j] = stringToByte(s);
        }
            
        byte[] c = new byte[j];
        System.arraycopy(b, 0, c, 0, j);
        
        return c;
    }
        
    private byte stringToByte(String s) {
        String code1 = s.substring(0,1);
        String code2 = s.substring(1,2);
        // Undoes the offset in byteToString: "80" gives 8*16+0-128 = 0 and "FF" gives 255-128 =
        // 127.
        byte b0 = (byte)(getIndex(code1)*16 + getIndex(code2) - 128);
        return b0;        
    }
    
    private int getIndex(String code) {
        for (int i=0; i<hex.length; i++)
            if (code.equals(hex[i])) return i;
        return -100000;
    }

    /**
     * Turns a ClassNotFoundException into NoClassDefFoundError, which is an Error, so callers need
     * no checked exception handling.
     */
    static Class loadClass(String className)
    {
        try
        {
            return Class.forName(className);
        }
        catch (ClassNotFoundException e)
        {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    
}
