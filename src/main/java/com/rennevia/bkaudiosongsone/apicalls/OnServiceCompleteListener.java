/*
 * Reports each stored page, or a Backendless fault code, to the caller.
 */
package com.rennevia.bkaudiosongsone.apicalls;

public interface OnServiceCompleteListener {

    public void onSuccess();

    public void onFailure(String code);

}
