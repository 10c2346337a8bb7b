/*
 * Binds each ranking entry into one leaderboard row. The first three positions show a trophy image
 * and hide the rank number, and every later position shows its 1-based rank as text. Each row also
 * loads the avatar with Universal Image Loader, turning relative paths into full URLs through
 * OssUploader, and fills in the name, the formatted score and the time taken. BaseListViewAdapter
 * drives the adapter through its layout id, holder creation and binding hooks. Taps on a row's
 * exam view go to the one shared RankListener.
 */
package com.zaltaria.flightbible.adapter

import android.content.Context
import android.graphics.Bitmap
import android.support.v7.widget.AppCompatImageView
import android.view.View
import android.widget.TextView

import com.nostra13.universalimageloader.core.DisplayImageOptions
import com.nostra13.universalimageloader.core.ImageLoader
import com.nostra13.universalimageloader.core.assist.ImageScaleType
import com.zaltaria.flightbible.R
import com.zaltaria.flightbible.manager.OssUploader
import com.zaltaria.flightbible.network.model.RankingListResponseModel
import com.zaltaria.flightbible.view.CircleImageView

class ScoreRankAdapter(context: Context, dataSource: MutableList<RankingListResponseModel.RankItem>) :
    BaseListViewAdapter<ScoreRankAdapter.ViewHolder, RankingListResponseModel.RankItem>(context, dataSource) {

    /**
     * The trophy list is indexed by position, so its order must stay first, second, third. If the
     * list were null, resource 0 would be set instead.
     */
    private var drawables: List<Int>? = listOf(R.drawable.champion, R.drawable.second_place, R.drawable.thrid_runner)

    var listener: RankListener?=null

    override fun getLayoutId(): Int = R.layout.cell_question_rank

    override fun onCreateViewHolder(convertView: View): ViewHolder {
        return ViewHolder(convertView)
    }

    override fun onBindViewHolder(viewHolder: ViewHolder, position: Int) {

        val convertView = viewHolder.convertView
        // The cast and !! throw if getItem returns null or an item of another type.
        val rankItem = getItem(position)!! as RankingListResponseModel.RankItem

        // Both branches set visibility explicitly because a row view may be reused from the other
        // branch and would otherwise keep its old state.
        if (position == 0 || position == 1 || position == 2) {
            //显示 奖杯图片
            val cellRankImage = convertView.findViewById<AppCompatImageView>(R.id.cell_rank_image)
            cellRankImage.visibility = View.VISIBLE

            //隐藏 排名 数字
            val cellRankNumber = convertView.findViewById<TextView>(R.id.cell_rank_number)
            cellRankNumber.visibility = View.GONE

            //设置 奖杯
            val cellRankImage1 = convertView.findViewById<AppCompatImageView>(R.id.cell_rank_image)
            cellRankImage1.setImageResource(drawables?.get(position) ?: 0)
        } else {
            //隐藏 奖杯
            val cellRankImage = convertView.findViewById<AppCompatImageView>(R.id.cell_rank_image)
            cellRankImage.visibility = View.GONE

            //显示 排名 数字
            val cellRankNumber = convertView.findViewById<TextView>(R.id.cell_rank_number)
            cellRankNumber.visibility = View.VISIBLE

            // Position is 0-based, so position 3 shows "4".
            val number = position + 1
            val cellRankNumber1 = convertView.findViewById<TextView>(R.id.cell_rank_number)
            cellRankNumber1.text = number.toString() + ""
        }

        //显示 头像
        val cellRankAvatar = convertView.findViewById<CircleImageView>(R.id.cell_rank_avatar)
        val avatar = rankItem.customerInfo?.cloudHeadimg
        // relative paths are turned into full urls
        val avatarUrl = if (avatar == null) null
        else if (avatar.startsWith("http")) avatar
        else OssUploader.getInstance().buildImageUrl(avatar)
        val placeHolder = R.drawable.men_default_avatar
        // The same placeholder covers the empty, failed and loading cases. resetViewBeforeLoading
        // keeps a reused view from showing a stale avatar, and RGB_565 with power-of-2 sampling
        // keeps the decoded bitmaps small.
        val options = DisplayImageOptions.Builder()
            .showImageForEmptyUri(placeHolder)
            .showImageOnFail(placeHolder)
            .showImageOnLoading(placeHolder)
            .resetViewBeforeLoading(true)
            .cacheOnDisk(true)
            .cacheInMemory(true)
            .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .considerExifParams(true)
            .build()
        ImageLoader.getInstance().displayImage(avatarUrl, cellRankAvatar, options)

        //显示 姓名
        val cellRankName = convertView.findViewById<TextView>(R.id.cell_rank_name)
        cellRankName.text = rankItem.customerInfo?.name

        //显示 分数
        val cellRankFraction = convertView.findViewById<TextView>(R.id.cell_rank_fraction)
        // The score is put into the string resource's format template.
        cellRankFraction.text = String.format(context!!.getString(R.string.score), rankItem.score)

        //显示 用时
        val cellRankTime = convertView.findViewById<TextView>(R.id.cell_rank_time)
        cellRankTime.text = rankItem.timeConsuming

        // The listener is read when the click happens, so a listener assigned after binding still
        // receives it.
        convertView.findViewById<TextView>(R.id.question_rank_exam).setOnClickListener { listener?.onAction() }
    }

    /**
     * onAction carries no arguments, so the receiver is not told which row was tapped.
     */
    interface RankListener {
        fun onAction()
    }

    /**
     * The holder keeps only the root view, so each bind looks up its child views again.
     */
    inner class ViewHolder(val convertView: View)
}
