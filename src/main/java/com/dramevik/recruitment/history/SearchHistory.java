/*
 * Holds app-wide search state in one eagerly created instance: a keyword history loaded lazily
 * from a cache file and written back on request, ids of viewed postings kept only in memory, and a
 * resume record.
 */
package com.dramevik.recruitment.history;

import android.text.TextUtils;

import com.common.core.CacheUtil;
import com.dramevik.recruitment.model.UserResumeInfoMdl;

import java.util.ArrayList;
import java.util.List;

public class SearchHistory {

	private static SearchHistory instance = new SearchHistory();

	private SearchHistory() {
	}

	private List<String> viewedIds = new ArrayList<>();// 这个是我的看过的

	private UserResumeInfoMdl resumeInfo;

	public static SearchHistory getInstance() {
		return instance;
	}

	public UserResumeInfoMdl getResumeInfo() {
		return resumeInfo;
	}

	public void setResumeInfo(UserResumeInfoMdl resumeInfo) {
		this.resumeInfo = resumeInfo;
	}

	private List<String> history;

	/**
	 * 添加搜索历史记录
	 */
	public void addKeyword(String keyword) {
		// Loads the stored list first so a new keyword joins it rather than replacing it.
		history = history == null ? getHistory() : history;
		// The newest keyword goes first; empty and duplicate keywords are skipped.
		if (!TextUtils.isEmpty(keyword) && !history.contains(keyword))
			history.add(0, keyword);
	}

	private String storeFileName = "xinwang_serch.che";

	/**
	 * 获取历史记录
	 */
	public List<String> getHistory() {
		if (history == null) {
			history = (List<String>) CacheUtil.readObject(storeFileName);
			if (history == null) {
				history = new ArrayList<>();
			}
		}
		return history;
	}

	public void saveHistory() {
		if (history != null)
			CacheUtil.saveObject(history, storeFileName);
	}

	public void clearHistory() {
		if (history != null)
			history.clear();
		// Deletes the file even when the history was never loaded.
		CacheUtil.deleteObject(storeFileName);
	}

	/**
	 * 记录我看过的需求id
	 */
	public void addViewed(String rid) {
		// Keeps each id once; the list lives only in memory.
		if (!viewedIds.contains(rid))
			viewedIds.add(rid);
	}

	public boolean isViewed(String rid) {
		return viewedIds.contains(rid);
	}
}
