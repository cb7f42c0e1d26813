package com.dorvetra.group.activity;

import android.widget.Toast;

import com.dorvetra.group.emoji.ImageUtils;
import com.dorvetra.group.model.ReplyItem;
import com.dorvetra.park.activity.SNSShareActivity;
import com.dorvetra.ui.TitleBarListener;
import com.dorvetra.util.ShareContent;

/**
 * Share button for topic details. Sharing waits until the title has loaded and the topic has at
 * least one reply, whose text is shared.
 */
class GroupTopicDetailShareListener implements TitleBarListener {
	final GroupTopicDetail detail;

	GroupTopicDetailShareListener(GroupTopicDetail detail) {
		this.detail = detail;
	}

	@Override
	public void onProgress(int i) {
		if (i == 0) {
			//返回
			detail.finish();
		} else if (i == 1) {
			//分享
			if (detail.topicInfo.getTitle() == null || "".equals(detail.topicInfo.getTitle())) {//交互内容没加载到
				Toast.makeText(detail, "请在话题信息加载完成后分享~", Toast.LENGTH_SHORT).show();
			} else if (detail.topicInfo.items.size()>0) {
				String topicId = detail.topicInfo.getTopicId();
				ShareContent content = new ShareContent(detail.topicInfo.getTitle(),
						detail.topicInfo.getTopicId(),
						detail.topicInfo.getTitle(),
						((ReplyItem) detail.topicInfo.items.get(0)).toText(),
						"http://app2.publisher.example/group/viewSharedTopic.do?id="+topicId,
						ImageUtils.getIconUrl(detail.topicInfo.subject));
				SNSShareActivity.start(detail, content, null);
			}else{
				Toast.makeText(detail, "该话题没有内容，暂时无法分享~", Toast.LENGTH_SHORT).show();
			}
		}
	}
}
