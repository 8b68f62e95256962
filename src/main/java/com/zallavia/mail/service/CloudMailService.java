/*
 * Declares a single mail call that takes everything it needs from EmailProps.
 */
package com.zallavia.mail.service;

import com.zallavia.paracloud.element.EmailProps;

public interface CloudMailService {

	void sendMail(EmailProps emailProps);
}
