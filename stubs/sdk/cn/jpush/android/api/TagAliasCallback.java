package cn.jpush.android.api;

import java.util.Set;

/** Stand-in for JPush's alias/tags callback (see JPushInterface): the app implements it. */
public interface TagAliasCallback {
	void gotResult(int responseCode, String alias, Set<String> tags);
}
