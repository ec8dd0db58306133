/*
 * Downloads one URL into a file inside a given directory and reports progress through an Android
 * Handler. initDownloadInfo makes a GET request only to read the content length into fileSize.
 * download then opens a second connection, picks a file name, and streams the body to disk in
 * 1024-byte chunks, adding to downSchedule and posting a message after each chunk. Call
 * initDownloadInfo before download, because progress percentages divide by fileSize.
 * cancelDownLoad can be called from another thread and is honoured at the next chunk.
 */
package com.lab.web.common.net;

import android.os.Handler;
import android.os.Message;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 文件下载器
 */
public class HttpFileDownloader {
    private File localFile; // 本地保存目录
    private String requestUrl; // 下载地址
    private Handler handler; // 进度handler
    private int BUFFER_SIZE = 1024;
    /**
     * Replaced with a new Message on every send.
     */
    private Message msg;

    /* 已下载的字节数 */
    private double downSchedule = 0.00;
    /**
     * volatile so that a cancel set from another thread is seen by the loop in download.
     */
    private volatile boolean cancelFlag = false; // 取消下载标志
    /**
     * Stays 0 until initDownloadInfo runs. HttpURLConnection.getContentLength gives -1 when the
     * server sends no length.
     */
    private double fileSize;
    private File saveFile;

    public HttpFileDownloader() {
    }

    /**
     * localFile is the directory and handler may be null. A null handler makes download skip all
     * progress messages.
     */
    public HttpFileDownloader(String Url, File SaveFile, Handler handler) {
        this.requestUrl = Url;
        this.localFile = SaveFile;
        this.handler = handler;
    }

    /**
     * 初始化下载
     */
    public void initDownloadInfo() {
        // Only the length header is used. The connection is dropped without reading the body, and
        // on any exception fileSize keeps its previous value.
        URL url = null;

        try {
            url = new URL(requestUrl);
            HttpURLConnection connection = (HttpURLConnection) url
                    .openConnection();
            connection.setConnectTimeout(5 * 1000);
            connection.setRequestMethod("GET");

            fileSize = connection.getContentLength(); // 获取文件大小
            connection.disconnect();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (ProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 下载
     */
    public void download() {
        URL url = null;
        OutputStream output = null;
        InputStream input = null;
        HttpURLConnection connection = null;

        try {
            url = new URL(requestUrl);
            connection = (HttpURLConnection) url
                    .openConnection();

            // The name is chosen before the body is read, because getFileName may need the
            // response headers.
            String filename = getFileName(connection);
            saveFile = new File(localFile, filename); // 文件保存位置

            /* 获取输入流 */
            input = connection.getInputStream();

            /* 打开文件输出流 */
            output = new FileOutputStream(saveFile);

            byte[] buffer = new byte[BUFFER_SIZE];

            int length = 0;
            while ((length = input.read(buffer)) != -1) { // 循环写入到文件
                // Checked after a chunk is read but before it is written, so the cancelled chunk
                // never reaches the file. The partial file is deleted and the stream is closed in
                // finally.
                if (cancelFlag) { // 判断是否中止下载，
                    saveFile.delete(); // 删除本次下载
                    break;
                }
                output.write(buffer, 0, length);
                downSchedule += length;

                /* 发送handler动态更改进度条的值 */
                if (handler != null) {

                    // Below the total, arg1 is a percentage and arg2 is 0. Once reached, arg1
                    // carries the byte count and arg2 is 1. With fileSize 2048 and two 1024-byte
                    // reads, the messages are (50, 0) and then (2048, 1).
                    if (downSchedule < fileSize) {
                        sendProgressHandler(1, getDownloadPersent(), 0);

                    } else if (downSchedule >= fileSize) {
                        sendProgressHandler(1, (int) downSchedule, 1);
                    }

                }
            }
            output.flush();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (output != null) {
                try {
                    output.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * 获取当前下载百分比
     * 
     * @return 下载百分比
     */
    public int getDownloadPersent() {
        // The fraction is rounded to two decimals, then multiplied by 100 and rounded up. For
        // example, 1536/2048 = 0.75 becomes ".75", then 75. Locale.US forces a '.' separator so
        // parseDouble can read the formatted text in any locale.
        double fraction = downSchedule / fileSize;
        DecimalFormat df = new DecimalFormat("#.00", new DecimalFormatSymbols(Locale.US));// 格式化数据，保留两位小数
        return (int) Math.ceil(Double.parseDouble(df.format(fraction)) * 100);
    }

    /**
     * 发送handle
     * 
     * @param what
     * @param persent
     * @param isOk
     */
    public void sendProgressHandler(int what, int persent, int isOk) {
        // A fresh Message is built each time, because a Message already queued must not be sent
        // again. handler must not be null here.
        msg = new Message();
        msg.what = what;
        msg.arg1 = persent;
        msg.arg2 = isOk;
        handler.sendMessage(msg);
    }

    /**
     * 获取要保存的文件名
     * 
     * @param conn
     * @return 文件名
     */
    private String getFileName(HttpURLConnection conn) {

        // Takes the text after the last '/': ".../pkg/app.apk" gives "app.apk". A URL ending in
        // '/' gives an empty name and falls through to the headers.
        String filename = requestUrl
                .substring(requestUrl.lastIndexOf('/') + 1);

        if (filename == null || "".equals(filename.trim())) {
            // Walks the headers by index until a null value marks the end.
            for (int i = 0;; i++) {
                String mine = conn.getHeaderField(i);
                if (mine == null)
                    break;
                if ("content-disposition".equalsIgnoreCase(conn
                        .getHeaderFieldKey(i))) {
                    // The header value is lowercased before matching, so the returned name is
                    // lowercase. Any quotes around the value are kept.
                    Matcher m = Pattern.compile(".*filename=(.*)").matcher(
                            mine.toLowerCase());
                    if (m.find()) {
                        // getName drops any directory part, and "", "." and ".." are rejected, so
                        // the file is always created directly inside localFile.
                        String name = new File(m.group(1)).getName();
                        if (!"".equals(name) && !".".equals(name)
                                && !"..".equals(name))
                            return name;
                    }
                }
            }

            // Used when neither the URL nor a Content-Disposition header yields a name.
            filename = UUID.randomUUID() + ".tmp"; // 默认取一个文件名
        }

        return filename;
    }

    /**
     * 中止下载
     * 
     * @param cancel
     */
    public void cancelDownLoad(boolean cancel) {
        // Passing true stops download at its next chunk. The flag is never reset by download
        // itself.
        cancelFlag = cancel;
    }

    public static void main(String[] args) {

        // Both calls block on the network, so they run on a separate thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpFileDownloader downLoader = new HttpFileDownloader(
                        "http://...", null, null);
                downLoader.initDownloadInfo();
                downLoader.download();
            }
        }).start();

    }

}
