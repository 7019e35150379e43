package com.altebex.yiyuntong.model;

import java.io.Serializable;

/**
 * The latest colleague moment shown on the Messages tab (NoticeFragAdapterData.moment).
 */
public class LastMomentData implements Serializable {
}
