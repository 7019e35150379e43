package com.altebex.yiyuntong.model;

import java.io.Serializable;

/**
 * A task of a fixed form (FormDetailActivity keeps one; nothing reads its fields yet).
 */
public class FormTaskData implements Serializable {
}
