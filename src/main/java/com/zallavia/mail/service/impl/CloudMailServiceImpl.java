/*
 * Builds and sends one plain-text message per recipient through a Spring MailSender, using the
 * from address set on the bean. Subject and body are rebuilt for each recipient so that every
 * greeting names its own recipient. Both mailSender and from are set through setters during wiring
 * and must be in place before sendMail runs.
 */
package com.zallavia.mail.service.impl;

import com.zallavia.mail.service.CloudMailService;
import com.zallavia.paracloud.element.EmailProps;
import com.zallavia.paracloud.element.EmailRecipent;
import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.mail.MailSender;
import org.springframework.mail.SimpleMailMessage;

/**
 * Sends one plain-text mail over SMTP to each recipient of the props.
 */
public class CloudMailServiceImpl implements CloudMailService {

	private static Logger logger = LoggerFactory.getLogger(CloudMailServiceImpl.class);

	/**
	 * Set through setMailSender when the bean is wired; sendMail uses it for every message.
	 */
	private MailSender mailSender;
	/**
	 * Sender address used on every message.
	 */
	private String from;

	public void setMailSender(MailSender mailSender) {
		this.mailSender = mailSender;
	}

	public void setFrom(String from) {
		this.from = from;
	}

	@Override
	public void sendMail(EmailProps emailProps) {
		// Each recipient gets a separate message, so one recipient never sees the others'
		// addresses. If a send throws, the loop stops and later recipients get no mail.
		for (EmailRecipent recipent : emailProps.getRecipents()) {
			SimpleMailMessage message = new SimpleMailMessage();
			message.setFrom(from);
			message.setTo(recipent.getEmail());
			// For example, cloud name "example" and action "User Created" give the subject
			// "example: User Created".
			message.setSubject(emailProps.getCloudName() + ": " + emailProps.getAction());
			message.setText(getBody(emailProps, recipent));
			mailSender.send(message);
			logger.debug("mail " + emailProps.getAction() + " sent to " + recipent.getEmail());
		}
	}

	private String getBody(EmailProps emailProps, EmailRecipent recipent) {
		StringBuilder body = new StringBuilder("Hello ").append(recipent.getUserName()).append(",\n\n");
		body.append("Action: ").append(emailProps.getAction()).append('\n');
		body.append("User: ").append(emailProps.getActionOn()).append('\n');
		body.append("By: ").append(emailProps.getActionBy()).append('\n');
		body.append("Cloud: ").append(emailProps.getCloudName()).append('\n');
		// StringUtils.isEmpty is true for both null and "", so the Cloud URL line is left out in
		// either case; the same holds for the link line below.
		if (!StringUtils.isEmpty(emailProps.getCloudURL())) {
			body.append("Cloud URL: ").append(emailProps.getCloudURL()).append('\n');
		}
		if (!StringUtils.isEmpty(emailProps.getDownloadLink())) {
			body.append("Set your password: ").append(emailProps.getDownloadLink()).append('\n');
		}
		return body.toString();
	}
}
