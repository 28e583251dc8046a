/*
 * At application start, installs the crash handler and then checks the crash directory. If it
 * holds any files, a background thread mails them all as attachments over SMTP and deletes them
 * only after the send returns normally. If sending throws, the files stay in place and are retried
 * at the next start.
 */
package com.bellalio.game.sdk.application;

import android.annotation.SuppressLint;
import android.app.Application;

import com.bellalio.game.sdk.crash.CrashHandler;

import java.io.File;
import java.util.Date;
import java.util.Properties;

import javax.activation.DataHandler;
import javax.activation.FileDataSource;
import javax.mail.Message;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

public class BellaLioSdkApplication extends Application {

	/**
	 * A snapshot of the crash directory taken in onCreate and read by the worker thread, so files
	 * written later are neither sent nor deleted by this run.
	 */
	private File[] filesFile;

	@Override
	public void onCreate() {
		super.onCreate();
		CrashHandler crashHandler = CrashHandler.getInstance();
		// 注册crashHandler
		crashHandler.init(getApplicationContext());
		isCrashFile();
	}

	/**
	 * 判断crash文件夹是否有文件，有文件发送邮件
	 */
	private void isCrashFile() {
		File file = new File(CrashHandler.CRASH_PATH);
		// Creating the directory lets listFiles return an array rather than null on the first run.
		if (!file.exists()) {
			file.mkdirs();
		}
		filesFile = file.listFiles();
		if (filesFile != null && filesFile.length >= 1) {
			// The mail goes out on a separate thread because Android forbids network access on the
			// main thread.
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						sendMail(filesFile);
						for (File file : filesFile) {
							file.delete();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}).start();
		}
	}

	/**
	 * 发送邮件
	 * 
	 * @param files
	 * @throws Exception
	 */
	@SuppressLint("SdCardPath")
	private void sendMail(File[] files) throws Exception {

		Properties props = new Properties();

		String mailHost = "smtp.163.com";
		String from = "crash-sender@mail.example";
		String to = "crash-reports@mail.example";
		props.put("mail.smtp.host", mailHost);
		props.put("mail.smtp.port", "25");
		// With auth on, the transport must log in (see connect below). STARTTLS is required and
		// the server identity is checked, so the connection fails rather than falling back to
		// plain text.
		props.put("mail.smtp.auth", "true");
		props.put("mail.smtp.starttls.enable", "true");
		props.put("mail.smtp.starttls.required", "true");
		props.put("mail.smtp.ssl.checkserveridentity", "true");
		Session session = Session.getInstance(props);
		MimeMessage message = new MimeMessage(session);
		message.setFrom(new InternetAddress(from));
		message.setRecipient(Message.RecipientType.TO, new InternetAddress(to));
		message.setSubject("[示例SDK]游戏崩溃");
		message.setText("邮件描述");
		MimeMultipart allMultipart = new MimeMultipart("mixed");
		// Each crash file becomes one attachment, named after the file.
		for (File file : files) {
			MimeBodyPart attach = new MimeBodyPart();
			FileDataSource fileDataSource = new FileDataSource(file.getPath());

			attach.setDataHandler(new DataHandler(fileDataSource));
			attach.setFileName(fileDataSource.getName());
			// 将附件添加到 MulPart 中
			allMultipart.addBodyPart(attach);
		}
		message.setContent(allMultipart);
		message.setSentDate(new Date());
		// Updates the message headers to match the content before sending.
		message.saveChanges();
		Transport transport = session.getTransport("smtp");
		transport.connect("crash-sender@mail.example", "YOUR_MAIL_PASSWORD");
		try {
			transport.sendMessage(message, message.getAllRecipients());
		} finally {
			transport.close();
		}

	}
}
