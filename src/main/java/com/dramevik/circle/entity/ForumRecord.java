package com.dramevik.circle.entity;

import java.io.Serializable;

public class ForumRecord implements Serializable {


}
