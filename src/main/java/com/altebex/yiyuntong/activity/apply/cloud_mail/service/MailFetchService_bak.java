/*
 * Copies mail from the current account's inbox or sent folder into the local database. It runs as
 * an IntentService, so each request is handled on its worker thread. onHandleIntent gets a Store
 * either from the shared application session, connecting it with the current account's credentials
 * if needed, or from MailStoreProvider, and then routes on the folderType extra. Each fetch walks
 * the folder from the highest message index down, skips UIDs already stored for that account,
 * folder and receive type, parses the rest with MimeMessageParser, and saves them along with their
 * attachments. All account data comes from the shared MailAccountSettings.currentAccount.
 */
package com.altebex.yiyuntong.activity.apply.cloud_mail.service;

import android.app.IntentService;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.altebex.yiyuntong.YiYunTongApplicationLike;
import com.altebex.yiyuntong.activity.apply.cloud_mail.MailStoreProvider;
import com.altebex.yiyuntong.activity.apply.cloud_mail.MailDao;
import com.altebex.yiyuntong.activity.apply.cloud_mail.MimeMessageParser;
import com.altebex.yiyuntong.model.MailAttachment;
import com.altebex.yiyuntong.model.MailModel;
import com.altebex.yiyuntong.session.MailAccountSettings;
import com.sun.mail.imap.IMAPFolder;
import com.sun.mail.pop3.POP3Folder;

import javax.mail.Folder;
import javax.mail.Message;
import javax.mail.Session;
import javax.mail.Store;
import javax.mail.internet.MimeMessage;

public class MailFetchService_bak extends IntentService{
	private static final String LOG_TAG="MailFetchService_bak";
	public MailFetchService_bak() {
		super("MailFetchService_bak");
	}
	@Override
	protected void onHandleIntent(Intent intent) {
		// A null shared session means the store is taken from MailStoreProvider and used as
		// returned, with no connect call here.
		Session session=YiYunTongApplicationLike.imapSession;
		try {
			Store store=null;
			if(null==session){
				store=MailStoreProvider.getCurrentStore();
			}else{
				store = session.getStore();
				// Connects only when needed, using the current account's login and password.
				if (!store.isConnected()) {   
					store.connect(MailAccountSettings.currentAccount.getAccount(), MailAccountSettings.currentAccount.getPassword());   
				}
			}
			// Only the exact value "sent" selects the sent folder; any other value goes to the
			// inbox. A missing extra makes type null, and the resulting NullPointerException lands
			// in the catch below.
			String type = intent.getStringExtra("folderType");
			if(type.equals("sent")){
				fetchSentFolder(store);
			}else{
				fetchInbox(store);
			}
		} catch (Exception e) {
			// Every failure, whether a connect error, a missing folder or a parse error, is
			// printed, and the intent ends without a retry.
			e.printStackTrace();
		}
		
	}
	
	 /**
	 * 查询收件箱  
	 * @param store
	 * @throws Exception
	 */
	private void fetchInbox(Store store) throws Exception {
		// The protocol is compared case-insensitively. A protocol other than imap or pop3 fetches
		// nothing.
		if(MailAccountSettings.currentAccount.getProtocol().equalsIgnoreCase("imap")){//判断是IMAP
			IMAPFolder sinaFolder=(IMAPFolder)store.getFolder("INBOX");
			sinaFolder.open(Folder.READ_WRITE);
			int mainCount = sinaFolder.getMessageCount();//收件箱获取邮件总数
			System.out.println("mainCount======="+mainCount);
			// An empty folder closes the folder and store here. When there is mail, both are closed
			// after the loop.
			if(mainCount==0){//INBOX 文件 夹里没有邮件
				sinaFolder.close(false);//关闭邮箱
				store.close();
			}else{
				try{
				Message[] messages= sinaFolder.getMessages();
				// Index mainCount-1 holds the highest message number, so stored order runs from
				// the last message in the folder back to the first.
				for (int i=mainCount-1;i>=0;i--) {
					if(i<0){
						break;
					}
					Message message=messages[i];
                    // Appending an empty string turns the IMAP numeric UID into the string key
                    // used for lookup and storage, for example 1234 becomes "1234".
                    String uid=sinaFolder.getUID(message)+"";
                    // Dedup check keyed on account, UID, folder type "receive" and receive type 0,
                    // the IMAP marker.
                    MailModel mailDetailBean = MailDao.findByUid(MailAccountSettings.currentAccount.getAccount(), uid,"receive",0);
					if(null==mailDetailBean){
						MailModel item=new MailModel();
						MimeMessageParser parser=new MimeMessageParser((MimeMessage) message);
						Log.i(LOG_TAG, "=======fetchService========"+i+"===============");
						// Messages without a body are neither parsed further nor stored.
						if(null==parser.getBody()){
							continue;
						}
						item.setMessageNumber(message.getMessageNumber());
						item.setMailAccount(MailAccountSettings.currentAccount.getAccount());
						item.setUid(uid);
						item.setMailFrom(parser.getFrom());
						item.setMailContent(parser.getContent(false));
						item.setNew(parser.isNew());
						// Each attachment is saved on its own before it is linked to the mail row.
						for (MailAttachment attachment : parser.getAttachments()) {
							attachment.save();
							item.getAttachments().add(attachment);
						}
						
						item.setSendDate(parser.getSentDate());
						String subject = parser.getSubject();
						// An empty or null subject is replaced by a fixed placeholder text.
						if(TextUtils.isEmpty(subject)){
							subject="<无主题>";
						}
						item.setSubject(subject);
						item.setMessageId(parser.getMessageId());
						item.setMailTo(parser.getRecipients("TO"));
						item.setStar(parser.getStar());
						item.setMailFromAddress(parser.getFromAddress());
						// Every row from this run records the folder total at fetch time.
						item.setMailCount(mainCount);
						item.setMailSubContent(parser.getSummary());
						item.setFolderType("receive");
						item.setReceiveType(0);
						// Rows without a Message-ID are not persisted. Otherwise the save is keyed
						// on Message-ID with receive type 0.
						if(!TextUtils.isEmpty(item.getMessageId())){
							item.saveOrUpdate("messageId=? and receiveType=0", item.getMessageId());
						}
					}
				}
				}finally{
					// The finally block closes the folder and store even when parsing throws.
					// Passing false to close leaves deleted messages unexpunged.
					sinaFolder.close(false);
					store.close();
				}
			}
		}else if(MailAccountSettings.currentAccount.getProtocol().equalsIgnoreCase("pop3")){
			// The POP3 branch follows the IMAP steps but uses receive type 1 for both the lookup
			// and the save, so IMAP and POP3 rows for one account stay apart.
			POP3Folder sinaFolder=(POP3Folder)store.getFolder("INBOX");
			sinaFolder.open(Folder.READ_WRITE);
			int mainCount = sinaFolder.getMessageCount();
			System.out.println("mainCount======="+mainCount);
			if(mainCount==0){//INBOX 文件 夹里没有邮件
				sinaFolder.close(false);//关闭邮箱
				store.close();
			}else{
				Message[] messages= sinaFolder.getMessages();
				for (int i=mainCount-1;i>=0;i--) {
					if(i<0){
						break;
					}
					Message message=messages[i];
                    // POP3 UIDs are server strings, so the concatenation leaves them unchanged.
                    String uid=sinaFolder.getUID(message)+"";
                    MailModel mailDetailBean=MailDao.findByUid(MailAccountSettings.currentAccount.getAccount(), uid,"receive",1);
					if(null==mailDetailBean){
						MailModel item=new MailModel();
						MimeMessageParser parser=new MimeMessageParser((MimeMessage) message);
						Log.i(LOG_TAG, "========fetchService======="+i+"===============");
						if(null==parser.getBody()){
							continue;
						}
						item.setMessageNumber(message.getMessageNumber());
						item.setMailAccount(MailAccountSettings.currentAccount.getAccount());
						item.setUid(uid);
						item.setMailFrom(parser.getFrom());
						item.setMailContent(parser.getContent(false));
						// Every newly stored POP3 row is flagged new, rather than taking a flag
						// from the parser.
						item.setPop3IsNew(true);
						for (MailAttachment attachment : parser.getAttachments()) {
							attachment.save();
							item.getAttachments().add(attachment);
						}
						
						item.setSendDate(parser.getSentDate());
						String subject = parser.getSubject();
						if(TextUtils.isEmpty(subject)){
							subject="<无主题>";
						}
						item.setSubject(subject);
						item.setMessageId(parser.getMessageId());
						item.setMailTo(parser.getRecipients("TO"));
						item.setMailFromAddress(parser.getFromAddress());
						item.setStar(parser.getStar());
						item.setMailCount(mainCount);
						item.setMailSubContent(parser.getSummary());
						item.setFolderType("receive");
						item.setReceiveType(1);
						if(!TextUtils.isEmpty(item.getMessageId())){
							item.saveOrUpdate("messageId=? and receiveType=1", item.getMessageId());
						}
					}
				}
			}
		}
	}
	
	/**
	 * 按照邮件提供商获取加载已发送
	 * @param store
	 * @throws Exception
	 */
	private void fetchSentFolder(Store store) throws Exception{
		// Sent mail is fetched only for IMAP accounts. For any other protocol the method returns
		// without opening a folder.
		if(MailAccountSettings.currentAccount.getProtocol().equalsIgnoreCase("imap")){
			// Prints the full name of each top-level folder to standard output.
			Folder[] folders=store.getDefaultFolder().list();
			for (Folder folder : folders) {
				System.out.println("=========================");
				System.out.println(folder.getFullName());
			}
			IMAPFolder sentFolder = null;
			// The provider name is lowercased before the switch, so matching ignores case. Two
			// providers share one localized folder name, and any unlisted provider falls back to
			// "Sent".
			String providerName=MailAccountSettings.currentAccount.getProvider().toLowerCase();
			switch (providerName) {
				case "qq" :
					sentFolder = (IMAPFolder) store.getFolder("Sent Messages");
					break;
				case "sina":
					sentFolder = (IMAPFolder)store.getFolder("已发送");
					break;
				case "163":
					sentFolder = (IMAPFolder)store.getFolder("已发送");
					break;
				default:
					sentFolder = (IMAPFolder)store.getFolder("Sent");
					break;
			}
			// A folder name that does not exist on the server fails at open, and the exception
			// reaches onHandleIntent's catch.
			sentFolder.open(Folder.READ_WRITE);//读取已发送箱
			int mainCount = sentFolder.getMessageCount();
			System.out.println("mainCount======="+mainCount);
			if(mainCount==0){//sent文 件夹里没有邮件
				sentFolder.close(false);
				store.close();
			}else{//sent文 件夹里有邮件
				Message[] messages= sentFolder.getMessages();
				for (int i=mainCount-1;i>=0;i--) {
                   if(i<0){
            				break;
            		}
					Message message=messages[i];
                    String uid=sentFolder.getUID(message)+"";
                    // Sent rows are looked up by account, UID, folder type "sent" and receive type
                    // 0.
                    MailModel mailDetailBean=MailDao.findByUid(MailAccountSettings.currentAccount.getAccount(), uid,"sent",0);
					if(null==mailDetailBean){
						MailModel item=new MailModel();
						MimeMessageParser parser=new MimeMessageParser((MimeMessage) message);
						Log.i(LOG_TAG, "==============="+i+"===============");
						if(null==parser.getBody()){
							continue;
						}
						item.setMailAccount(MailAccountSettings.currentAccount.getAccount());
						item.setUid(uid);
						item.setMailFrom(parser.getFrom());
						item.setMailContent(parser.getContent(false));
						item.setNew(parser.isNew());
						for (MailAttachment attachment : parser.getAttachments()) {
							attachment.save();
							item.getAttachments().add(attachment);
						}
						
						item.setSendDate(parser.getSentDate());
						String subject = parser.getSubject();
						if(TextUtils.isEmpty(subject)){
							subject="<无主题>";
						}
						item.setSubject(subject);
						item.setMessageId(parser.getMessageId());
						item.setMailTo(parser.getRecipients("TO"));
						item.setMailFromAddress(parser.getFromAddress());
						item.setMailCount(mainCount);
						// Sent items also use receive type 0. Unlike the inbox, the update
						// condition below matches on Message-ID and the sent folder type.
						item.setReceiveType(0);
						item.setStar(parser.getStar());
						item.setMailSubContent(parser.getSummary());
						item.setFolderType("sent");
						if(!TextUtils.isEmpty(item.getMessageId())){
							item.saveOrUpdate("messageid=? and folderType=?", item.getMessageId(), "sent");
						}
					}
				}
			}
		}
	}
}
