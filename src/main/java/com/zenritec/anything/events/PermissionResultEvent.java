/*
 * Pairs a request code with an array of result codes; the array is kept and returned by reference,
 * so changes made by any holder show everywhere.
 */
package com.zenritec.anything.events;

public class PermissionResultEvent
{
    private int requestCode;
    private int[] resultCode;

    public int getRequestCode() {
        return requestCode;
    }

    public void setRequestCode(int requestCode) {
        this.requestCode = requestCode;
    }

    public int[] getResultCode() {
        return resultCode;
    }

    public void setResultCode(int[] resultCode) {
        this.resultCode = resultCode;
    }

    public PermissionResultEvent(int requestCode, int[] resultCode) {

        this.requestCode = requestCode;
        this.resultCode = resultCode;
    }
}
