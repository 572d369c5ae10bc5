/*
 * Extracts and builds ZIP archives with the Apache zip classes, using GBK for entry names.
 * decompression hands an existing target directory to FileUtils.deleteDir, then writes each file
 * entry beneath it. Through isInsideDir it rejects any entry whose canonical path leaves that
 * directory. On an I/O error it returns false and deletes the archive. compress gathers the
 * regular files under the source with loadFilename. It names each entry with getEntryName relative
 * to the source's parent.
 */
package com.evdazo.f3.android.util.base;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import org.apache.tools.zip.ZipEntry;
import org.apache.tools.zip.ZipFile;
import org.apache.tools.zip.ZipOutputStream;

/**
 * ZIP解压缩工具类：中文文件名处理
 *
 */
public class ZipUtil {

    /**
    * 解压zip
    * @param zipPath
    *            解压文件路径
    * @param descPath
    *            解压存放路径
    * @return
    */
    public static boolean decompression(String zipPath, String descPath) {
        boolean flag = true;
        try {

            // The GBK charset decodes entry names that were stored in that encoding.
            ZipFile zip = new ZipFile(zipPath, "gbk");
            Enumeration en = zip.getEntries();
            ZipEntry zipEntry = null;
            int bufSize = 8192;
            byte[] buf = new byte[bufSize];
            int readedBytes = 0;
            File parentFile = new File(descPath);
            // A trailing slash is stripped before the path goes to FileUtils.deleteDir, so
            // extraction starts from a cleared target.
            if (parentFile.exists() && parentFile.isDirectory()) {
                if (descPath.endsWith("/")) {
                    FileUtils.deleteDir(descPath.substring(0, descPath.length() - 1));
                }else {
                    FileUtils.deleteDir(descPath);
                }

            }
            // This canonical base is resolved once and is the prefix every extracted file must
            // keep.
            String basePath = new File(descPath, ".").getCanonicalPath();
            while (en.hasMoreElements()) {
                zipEntry = (ZipEntry) en.nextElement();
                // Directory entries are skipped, including names ending in a backslash; folders
                // are created from each file's parent instead.
                if (!zipEntry.isDirectory() && !zipEntry.getName().replace('\\', '/').endsWith("/")) {
                    File tempFile = new File(descPath, zipEntry.getName().replace('\\', '/'));
                    // For example, the entry "../x.txt" resolves outside basePath and fails the
                    // prefix test. The thrown IOException then aborts the whole extraction.
                    if (!isInsideDir(basePath, tempFile)) {
                        throw new IOException("Entry is outside of the target dir: " + zipEntry.getName());
                    }
                    InputStream in = zip.getInputStream(zipEntry);
                    if(!tempFile.getParentFile().exists()) {
                        tempFile.getParentFile().mkdirs();
                    }
                    OutputStream out = new BufferedOutputStream(new FileOutputStream(tempFile));

                    while ((readedBytes = in.read(buf)) != -1)
                        out.write(buf, 0, readedBytes);

                    out.close();
                    in.close();

                }
            }
            zip.close();

        } catch (java.io.IOException e) {
            // The zip file itself is removed here, while files already extracted are kept.
            flag = false;
            e.printStackTrace();
            //删除文件
            try {
                File delFile = new File(zipPath);
                if (delFile.exists()) {
                    delFile.delete();
                }
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
        return flag;

    }

    public static void compress(String srcPath, String dstPath) {
        File srcFile = new File(srcPath);
        List<File> fileList = ZipUtil.loadFilename(srcFile);
        try{
            ZipOutputStream zipOut = null;
            zipOut = new ZipOutputStream(new FileOutputStream(new File(dstPath)));
            byte[] buffer =new byte[8192];
            int i = 0;
            while(i < fileList.size()){
                File file = fileList.get(i);
                // The entry name keeps the source's own folder name, worked out by getEntryName.
                zipOut.putNextEntry(new ZipEntry(getEntryName(srcPath, file)));
                BufferedInputStream bis = new BufferedInputStream(new FileInputStream(file));
                int readed = 0;
                while((readed = bis.read(buffer)) != -1){
                    zipOut.write(buffer, 0, readed);
                }
                bis.close();
                zipOut.setEncoding("gbk");
                zipOut.closeEntry();
                i++;
            }
            zipOut.close();
        }catch(FileNotFoundException e){
            e.printStackTrace();
        }catch (IOException e) {
            e.printStackTrace();
        }
    }

    private static boolean isInsideDir(String basePath, File file) throws IOException {
        String filePath = file.getCanonicalPath();
        // A separator is appended so that a base "/a/b" does not match the sibling "/a/bc/f".
        String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        return filePath.startsWith(prefix);
    }

    private static List<File> loadFilename(File file){
        List<File> fileNameList = new ArrayList<File>();
        // A file yields itself and a directory yields all files in its subtree; empty directories
        // contribute nothing.
        if(file.isFile()){
            fileNameList.add(file);
        }
        if(file.isDirectory()){
            for(File subFile : file.listFiles()){
                fileNameList.addAll(loadFilename(subFile));
            }
        }
        return fileNameList;

    }

    private static String getEntryName(String basePath, File file) {
        File baseFile = new File(basePath);
        String filePath = file.getPath();
        // With srcPath "/data/f3", the parent "/data" has length 5, so "/data/f3/a.txt" becomes
        // "f3/a.txt". With "/f3", the parent "/" already ends in a separator, so only 1 character
        // is cut.
        if(baseFile.getParentFile().getParentFile()==null){
            return filePath.substring(baseFile.getParent().length());
        }else{
            return filePath.substring(baseFile.getParent().length() + 1);
        }
    }


    public static void main(String[] args) {
    }
}
