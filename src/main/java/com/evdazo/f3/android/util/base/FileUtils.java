/*
 * Small file helpers: directory creation, recursive deletion, and whole-file text reads and
 * writes. writeFile creates missing parent directories through createDirs before it opens the
 * file.
 */
package com.evdazo.f3.android.util.base;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 文件工具类
 */
public abstract class FileUtils
{

    /**
     * 创建目录
     * 
     * @param path 目录路径
     * @param recursive 是否连同上级目录一起创建
     * @return 目录是否存在
     */
    public static boolean createDirs(String path, boolean recursive)
    {
        File dir = new File(path);
        if (dir.exists())
        {
            // An existing plain file at the path counts as failure, since no directory can be made
            // there.
            return dir.isDirectory();
        }
        // mkdir fails when the parent directory is missing; mkdirs creates every missing ancestor.
        return recursive ? dir.mkdirs() : dir.mkdir();
    }

    /**
     * 同 createDirs
     */
    public static boolean createDir(String path, boolean recursive)
    {
        return createDirs(path, recursive);
    }

    /**
     * 删除目录及其下所有文件
     */
    public static boolean deleteDir(String path)
    {
        return deleteFile(new File(path));
    }

    /**
     * Deletes children depth-first, so each directory is empty by the time its own delete runs;
     * the results of child deletions are ignored, so the return value reflects only the top path.
     */
    private static boolean deleteFile(File file)
    {
        // listFiles returns null for a plain file or an unreadable directory, which ends the
        // recursion at that node.
        File[] children = file.listFiles();
        if (children != null)
        {
            for (File child : children)
            {
                deleteFile(child);
            }
        }
        return file.delete();
    }

    /**
     * 按编码读出文本文件
     */
    public static String readFile(String path, String charset) throws IOException
    {
        FileInputStream in = new FileInputStream(path);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int len;
        while ((len = in.read(buffer)) != -1)
        {
            out.write(buffer, 0, len);
        }
        in.close();
        // The whole file is buffered before decoding, so memory use matches the file size, and a
        // multibyte character split across two 4096-byte reads still decodes correctly.
        return new String(out.toByteArray(), charset);
    }

    /**
     * 按编码写文本文件（覆盖），上级目录不存在时先创建
     */
    public static void writeFile(String content, String path, String charset) throws IOException
    {
        File file = new File(path);
        // The path needs a parent directory component: getParent returns null for a bare file
        // name, and new File(null) throws.
        createDirs(file.getParent(), true);
        // Opening the stream truncates an existing file, so the content replaces the old text
        // instead of being appended.
        FileOutputStream out = new FileOutputStream(file);
        out.write(content.getBytes(charset));
        out.close();
    }
}
