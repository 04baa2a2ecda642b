package com.mm.android.common.baseclass;

/**
 * Base of the screens whose layout carries a {@link com.mm.android.common.title.CommonTitle}.
 */
public class TitleBaseActivity extends BaseActivity {
}
