/*
 * Orders File objects for display: folders before files, then by name. Names are lowercased,
 * encoded with the given charset (GBK from compareFiles) and compared byte by byte, with weights
 * that rank letters before digits, digits before other ASCII bytes, and those before non-ASCII
 * bytes. getInstance returns one lazily created shared instance.
 */
package com.cyvolio.timealbum.cloud.utils;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.Comparator;

/**
 * 文件名比较器，先比较文件类型，在比较文件名称；先逐个比较英文和数字，同时忽略大小写，再比较中午字符；
 */
public class FileNameComparator implements Comparator {

  private static FileNameComparator sInstance;
    

    @Override
    public int compare(Object object1, Object object2) {
        return compareFiles((File)object1,(File)object2);
    }
    
    private FileNameComparator() {

    }

    public static FileNameComparator getInstance() {
        if (sInstance == null) {
        	sInstance = new FileNameComparator();
        }
        return sInstance;
    }
  

    /**
     * @param file1 比较的文件
     * @param file2 比较的文件
     */
    public int compareFiles(File file1, File file2) {
        int result;
        if (file1 == null) {           //文件为空，排在前面
            result = -1;
        } else if (file2 == null) {    //非空文件排在后面
            result = 1;
        } else {
            boolean directory1 = file1.isDirectory();
            boolean directory2 = file2.isDirectory();
            int typeFile1 = directory1 ? 0 : 1;  //默认文件夹排在文件前
            int typeFile2 = directory2 ? 0 : 1;
            
            //比较文件类型（文件夹和文件）
            if (typeFile1 == typeFile2) {
                String filename1 = file1.getName();
                String filename2 = file2.getName();
                result = compareNames(filename1, filename2, "GBK");
            } else {
                // Folders map to 0 and files to 1, so a folder against a file gives -1 and the
                // folder sorts first.
                result = typeFile1 - typeFile2;
            }
        }
        return result;
    }

    /**
     * <pre>
     * 比较两对象的大小，用于文件或者文件路径排序;
     * 两者都是以英文字母或数字打头，忽略英文大小写，按英文字母a->z，数字0->9的顺序排列。如"glmfs45"排在"grmfs12"的前面；
     * 某一个是以英文字母打头：英文字母排在数字和中午字符的前面。如"grmfs12"排在"12mfs45"、"韩信驾到"的前面；
     * 两者都是以数字和中文字符打头, 如"123"和"韩信驾到", 数字在先, 中文字符在后；
     * </pre>
     *   
     * @param name1
     * @param name2
     * @param fileCharset 某些名称中可能同时包含中文和英文，所以要指定字符集进行判断规则
     * @return name1是左边的，返回负值；否则返回正值
     */
    public static int compareNames(String name1, String name2, String fileCharset) {
        byte[] bytes1 = new byte[0];
        byte[] bytes2 = new byte[0];
        
        try {
            // Lowercasing first makes case ignored; if the charset is unsupported, both arrays
            // stay empty and the result ends as 0.
            bytes1 = name1.toLowerCase().getBytes(fileCharset);
            bytes2 = name2.toLowerCase().getBytes(fileCharset);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        
        int result = 0;;
        
        int len1 = bytes1.length;
        int len2 = bytes2.length;
        int len = Math.min(len1, len2);
        for (int i = 0; i < len ; i ++) {
            if (bytes1[i] != bytes2[i]) {
                // Only the first differing byte decides: for "a1" against "ab", bytes 49 and 98
                // weigh -451 and -902, so the result is positive and "ab" sorts first.
                result = charSortWeight(bytes1[i]) - charSortWeight(bytes2[i]);
                break;
            }
        }
        
        //如果相同字串，较短的文件名排在前面
        if (result == 0) {
            // When one name is a prefix of the other the shorter sorts first: "ab" against "abc"
            // gives 2 - 3 = -1.
            result = len1 - len2;
        }
        
        return result;
    }
    

    private static int charSortWeight(byte c) {
        // Letters fall below -870, digits between -452 and -443, other ASCII bytes keep 0 to 127,
        // and negative bytes, which GBK uses for Chinese characters, rise to 872 to 999.
        int result = c;
        if (result < 0) {
            result += 1000;
        } else if ((result >= 'a' && result <= 'z') || (result >= 'A' && result <= 'Z')) {
            result -= 1000;
        } else if (result >= '0' && result <= '9') {
            result -= 500;
        }
        return result;
    }
}
