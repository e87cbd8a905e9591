/*
 * Exit callback; GameActivity reports its message under step "exit".
 */
package com.ralveto.common;

public interface ExitListener {
	void ExitSuccess(String msg);
}
