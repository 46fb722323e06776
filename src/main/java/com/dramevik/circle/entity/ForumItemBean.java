package com.dramevik.circle.entity;

import java.io.Serializable;

public class ForumItemBean implements Serializable {


}
