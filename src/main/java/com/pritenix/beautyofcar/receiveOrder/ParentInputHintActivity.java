package com.pritenix.beautyofcar.receiveOrder;

import com.pritenix.standard.component.base.ParentTitleActivity;

/**
 * Base of the input forms CarInfoActivity, ProjectQuoteActivity and ParentMemberInfoActivity.
 * Everything they use comes from ParentTitleActivity.
 */
public class ParentInputHintActivity extends ParentTitleActivity {
}
