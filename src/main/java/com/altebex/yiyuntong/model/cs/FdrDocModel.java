package com.altebex.yiyuntong.model.cs;

import java.io.Serializable;

/**
 * cs 收藏结果（data 的首个元素）
 */
public class FdrDocModel implements Serializable {
}
