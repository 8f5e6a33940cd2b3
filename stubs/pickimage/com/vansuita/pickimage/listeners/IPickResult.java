/*
 * Stand-in for the PickImage library, which no registry here serves: instead of a picker dialog it
 * hands the activity the newest image in the device's pictures folder.
 */
package com.vansuita.pickimage.listeners;

import com.vansuita.pickimage.bean.PickResult;

public interface IPickResult {

    void onPickResult(PickResult result);
}
