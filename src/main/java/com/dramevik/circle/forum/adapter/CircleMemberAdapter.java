/*
 * Shows the members of a circle in a RecyclerView for management. Each row has a round-cropped
 * avatar, a nickname and a check icon for picking members. The caller fills rows with setMembers
 * or appendMembers and registers an OnMemberSelectListener. Tapping a check icon flips that
 * member's choose flag, reports the new state with the uid, and rebinds every row. The uid given
 * to the constructor marks the viewing user, whose row refuses selection, and a tap elsewhere on a
 * row opens the member's profile only while that member's show flag is off.
 */
package com.dramevik.circle.forum.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView.Adapter;
import android.support.v7.widget.RecyclerView.ViewHolder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dramevik.circle.R;
import com.dramevik.circle.SampleApplicationLike;
import com.dramevik.circle.bean.ForumCircleMemberBean;
import com.dramevik.circle.truckfriends.util.UserLevelUtil;
import com.dramevik.circle.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 车友圈管理成员列表
 */
public class CircleMemberAdapter extends Adapter {

    private Context context;
    /**
     * Starts as an empty list; setMembers swaps in the caller's own list object, so later appends
     * and removals change that same list.
     */
    private List<ForumCircleMemberBean> members;

    private OnMemberSelectListener memberSelectListener;
    private String currentUid;

    public interface OnMemberSelectListener {
        void onMemberChecked(boolean isChecked, String uid);
    }

    public void setOnMemberSelectListener(OnMemberSelectListener listener) {
        this.memberSelectListener = listener;
    }

    public CircleMemberAdapter(Context context, String currentUid) {
        this.context = context;
        this.currentUid = currentUid;
        members = new ArrayList<>();
    }

    /**
     * Null or empty input is ignored and the current rows stay, so this cannot be used to clear
     * the list.
     */
    public void setMembers(List<ForumCircleMemberBean> members) {
        if(members != null && members.size() > 0) {
            this.members = members;
            notifyDataSetChanged();
        }
    }

    /**
     * Same guard as setMembers: null or empty input changes nothing and triggers no refresh.
     */
    public void appendMembers(List<ForumCircleMemberBean> members) {
        if(members != null && members.size() > 0) {
            this.members.addAll(members);
            notifyDataSetChanged();
        }
    }

    /**
     * index must lie in 0..size-1 or List.remove throws; every row is rebound afterwards, not just
     * the removed one.
     */
    public void removeMember(int index) {
        members.remove(index);
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
        return createMemberViewHolder(viewGroup, type);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        bindMemberView((MemberViewHolder) viewHolder, position);
    }

    public MemberViewHolder createMemberViewHolder(ViewGroup viewGroup, int type) {
        return new MemberViewHolder(LayoutInflater.from(context).inflate(R.layout.item_forun_circle_manage_member, viewGroup, false));
    }

    public void bindMemberView(final MemberViewHolder holder, final int position) {
        // The avatar string goes through Uri.parse, a failed load shows the same image as the
        // placeholder, and CropCircleTransformation crops to a circle using Glide's shared bitmap
        // pool.
        com.bumptech.glide.Glide.with(SampleApplicationLike.app_application).load(Uri.parse(members.get(position).getAvatar()))
                .placeholder(R.mipmap.bbs_tribune_none)
                .error(R.mipmap.bbs_tribune_none)
                .bitmapTransform(new com.bumptech.glide.load.Transformation[]{new jp.wasabeef.glide.transformations.CropCircleTransformation(com.bumptech.glide.Glide.get(context).getBitmapPool())})
                .crossFade()
                .into(holder.avatarIv);

        holder.nameTv.setText(members.get(position).getNickName());

        // show only decides whether the check icon appears at all; choose, below, picks which of
        // the two images it displays.
        if(members.get(position).isShow()) {
            holder.checkIv.setVisibility(View.VISIBLE);
        }else{
            holder.checkIv.setVisibility(View.GONE);
        }

        if(members.get(position).isChoose()) {
            holder.checkIv.setImageResource(R.mipmap.bbs_tribune_choose);
        }else{
            holder.checkIv.setImageResource(R.mipmap.bbs_tribune_unchoose);
        }

        // The click handler keeps the position from this bind; each toggle ends in
        // notifyDataSetChanged, which rebinds rows so their handlers get current positions.
        holder.checkIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // TextUtils.equals also treats two nulls as equal, so when currentUid is null a
                // member with no uid is refused like the viewer.
                if(TextUtils.equals(members.get(position).getUid(), currentUid)) {
                    ToastUtils.showMessage(context, "不能删除自己！");
                }else {
                    // The listener receives the new state, the opposite of the old flag. It is
                    // called without a null check, so it must be set before any icon is clicked.
                    if (members.get(position).isChoose()) {
                        memberSelectListener.onMemberChecked(false, members.get(position).getUid());
                        members.get(position).setChoose(false);
                    } else {
                        memberSelectListener.onMemberChecked(true, members.get(position).getUid());
                        members.get(position).setChoose(true);
                    }
                    // Setting show true keeps the icon visible after the refresh and also stops
                    // profileClickListener from opening this member's profile.
                    members.get(position).setShow(true);
                    notifyDataSetChanged();
                }
            }
        });
        holder.rootView.setOnClickListener(profileClickListener);
        // The bean itself is stored as the tag and read back by profileClickListener.
        holder.rootView.setTag(members.get(position));
    }

    @Override
    public int getItemCount() {
        return members.size();
    }

    class MemberViewHolder extends ViewHolder {
        private View rootView;
        private ImageView avatarIv;
        private TextView nameTv;
        private ImageView checkIv;

        public MemberViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;

            checkIv = (ImageView) itemView.findViewById(R.id.forum_circle_member_manage_check_iv);
            avatarIv = (ImageView) itemView.findViewById(R.id.forum_circle_member_avatar_iv);
            nameTv = (TextView) itemView.findViewById(R.id.forum_circle_member_name_iv);
        }
    }

    /**
     * Ignores views without a member tag, and opens a profile only for members whose show flag is
     * off, so members in selection state ignore row taps.
     */
    View.OnClickListener profileClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Object obj = v.getTag();
            if(obj == null || !(obj instanceof ForumCircleMemberBean)){
                return;
            }
            ForumCircleMemberBean user = (ForumCircleMemberBean) obj;
            if(!user.isShow()) {
                UserLevelUtil.openUserInfo(context, user.getUid());
            }
        }
    };
}
