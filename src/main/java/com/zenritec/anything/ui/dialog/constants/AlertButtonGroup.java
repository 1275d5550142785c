/*
 * Pairs each button layout with the labels of its first and optional second button, reading both
 * strings from the app's string resources when the enum is first loaded.
 */
package com.zenritec.anything.ui.dialog.constants;

import com.zenritec.anything.MainController;
import com.zenritec.anything.R;

public enum AlertButtonGroup
{
    OK (R.string.alertOKBtn, -1),
    RETRY (R.string.alertRetryBtn, -1),
    OK_CANCEL (R.string.alertOKBtn, R.string.alertCancelBtn),
    RETRY_SKIP (R.string.alertRetryBtn, R.string.alertSkipBtn),
    YES_NO (R.string.alertYesBtn, R.string.alertNoBtn);

    private String m_title_0 = "";
    private String m_title_1 = "";

    /**
     * MainController.activity must be set before the enum is first used. A second id of -1 means a
     * single-button group and leaves m_title_1 as the empty string.
     */
    private AlertButtonGroup(int aTitle_0, int aTitle_1)
    {
        m_title_0 = MainController.activity.getResources().getString(aTitle_0);

        if (aTitle_1 != -1)
        {
            m_title_1 = MainController.activity.getResources().getString(aTitle_1);
        }
    }

    public String title_0()
    {
        return m_title_0;
    }

    public String title_1()
    {
        return m_title_1;
    }

    /**
     * Matches by ordinal, so fromInt(3) gives RETRY_SKIP, while any value outside 0 to 4 falls
     * back to OK.
     */
    public static AlertButtonGroup fromInt(int aOrdinal)
    {
        for (AlertButtonGroup v : AlertButtonGroup.values())
        {
            if (v.ordinal() == aOrdinal)
            {
                return v;
            }
        }
        //default return if an out of range number is passed
        return AlertButtonGroup.OK;
    }
}
