/*
 * Sends one email, built to run on its own thread, with a title, a message and optionally the
 * local error log as an attachment. When a plain message fails to send, it is saved to
 * errorLog.txt in the log directory. A later send with the attachment flag picks up that file and
 * deletes it once the mail is delivered.
 */
package com.pritenix.standard.sendmail;

import com.pritenix.standard.component.base.OutsideHost;
import com.pritenix.standard.component.utils.FileManager;
import com.pritenix.standard.component.utils.LogUtils;

import java.io.File;

/**
 *发送邮件 实现Runnable接口，启用一个新线程去
 */

public class SendMail implements Runnable{

    private String mTitle;
    private String mMsg;
    private boolean isHasFile;

    private static final String SENDER = "sender@mail.example";
    private static final String SENDER_PASSWORD = "YOUR_MAIL_PASSWORD";
    private static final String HOST_NAME = "smtp.163.com";
    private static final String HOST_PORT = "465";
    private static final String RECEIVER ="receiver@mail.example";

    public SendMail(String title, String msg, boolean isHasFile){
        this.mTitle = title;
        this.mMsg = msg;
        this.isHasFile = isHasFile;
    }

    @Override
    public void run() {

        MailUtils sender = new MailUtils()
                .setUser(SENDER)
                .setPass(SENDER_PASSWORD)
                .setFrom(SENDER)
                .setTo(RECEIVER)
                .setHost(OutsideHost.point(HOST_NAME))
                .setPort(HOST_PORT)
                .setSubject(mTitle)
                .setBody(mMsg);

        sender.init();

        try {
            // The attached path and the deleted path must match, so that only a log that was
            // actually delivered is removed.
            if (isHasFile) sender.addAttachment(FileManager.getLogPath() + File.separator + "errorLog.txt", "errorLog.txt");
            boolean sent = sender.send();
            // Deletes only after a confirmed send, so the log stays for another try when send
            // returns false.
            if (sent) {
                //发送之后把 本地errorLog.txt删除 。
                File file = new File(FileManager.getLogPath() + File.separator + "errorLog.txt");
                file.delete();
                System.out.println("是否删除文件" + file.exists());
            }
        } catch (Exception e) {
            // Only plain messages are logged on failure; a failed attachment send leaves the
            // existing log in place for the next attempt.
            if(!isHasFile){
                LogUtils.writeToFile(mTitle + ":" + mMsg, FileManager.getLogPath(),"errorLog.txt" );
                System.out.println("FilePath" + FileManager.getLogPath());
            }
        }
    }
}
