/*
 * Names the two request actions a service can take: send and cancel.
 */
package com.beltezo.android.commonandroid;

enum NetServiceOperation {
	NetServiceSend, NetServiceCancel
}
