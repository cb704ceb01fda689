/*
 * Stand-in for the Acp permission library (com.mylhyl.acp), which no registry here serves: a small
 * working replacement with only the members that MainActivity calls.
 */
package com.mylhyl.acp;

public final class AcpOptions {
    String[] permissions;
    String deniedMessage;
    String deniedCloseBtn;
    String deniedSettingBtn;
    String rationalMessage;
    String rationalBtn;

    public static final class Builder {
        private final AcpOptions mOptions = new AcpOptions();

        public Builder setPermissions(String... permissions) {
            mOptions.permissions = permissions;
            return this;
        }

        public Builder setDeniedMessage(String deniedMessage) {
            mOptions.deniedMessage = deniedMessage;
            return this;
        }

        public Builder setDeniedCloseBtn(String deniedCloseBtn) {
            mOptions.deniedCloseBtn = deniedCloseBtn;
            return this;
        }

        public Builder setDeniedSettingBtn(String deniedSettingBtn) {
            mOptions.deniedSettingBtn = deniedSettingBtn;
            return this;
        }

        public Builder setRationalMessage(String rationalMessage) {
            mOptions.rationalMessage = rationalMessage;
            return this;
        }

        public Builder setRationalBtn(String rationalBtn) {
            mOptions.rationalBtn = rationalBtn;
            return this;
        }

        public AcpOptions build() {
            return mOptions;
        }
    }
}
