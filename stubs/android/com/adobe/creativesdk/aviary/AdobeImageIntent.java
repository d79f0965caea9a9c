/*
 * Stand-in for Adobe's image editor SDK, which no registry here serves. The editor is another
 * program: this builds the Intent that asks a picture editor to edit the image's Uri. Its answer
 * comes back with the edited picture's Uri under "extra-output-uri".
 */
package com.adobe.creativesdk.aviary;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class AdobeImageIntent {
    public static class Builder {
        private Uri data;

        public Builder(Context context) {
        }

        public Builder setData(Uri data) {
            this.data = data;
            return this;
        }

        public Intent build() {
            return new Intent(Intent.ACTION_EDIT).setDataAndType(data, "image/*");
        }
    }
}
