/*
 * Presenter contract with one call that releases pending work on teardown.
 */
package com.renrera.tools.purebackup;

public interface BasePresenter {
    void dispose();
}
