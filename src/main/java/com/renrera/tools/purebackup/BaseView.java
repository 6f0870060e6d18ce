/*
 * View contract through which a presenter hands itself to its view.
 */
package com.renrera.tools.purebackup;

public interface BaseView<T> {
    void attach(T presenter);
}
