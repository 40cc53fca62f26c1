/*
 * Binds subscription plans to rows and feeds the same image requests to a Glide ListPreloader. The
 * owner fills items; onBindViewHolder loads each plan's image into its row and registers that
 * ImageView with the size provider, and the preloader then asks getPreloadItems and
 * getPreloadRequestBuilder for plans ahead of the scroll position and loads them at that size.
 */
package app.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.glide.GlideRequests
import app.main.model.ActivityModel
import com.brasaren.language.R
import com.bumptech.glide.ListPreloader
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.util.ViewPreloadSizeProvider

/** Plans of the subscription screen: image, name and price; a tap hands the plan to [onClick]. */
class SubscriptionActivityAdapter(
    private val requests: GlideRequests,
    private val sizeProvider: ViewPreloadSizeProvider<ActivityModel>,
    private val onClick: (ActivityModel) -> Unit
) : RecyclerView.Adapter<SubscriptionActivityAdapter.ViewHolder>(), ListPreloader.PreloadModelProvider<ActivityModel> {

    /**
     * The adapter never calls a notify method itself, so the owner must do so after changing this
     * list.
     */
    val items: MutableList<ActivityModel> = mutableListOf()

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = ViewHolder(
        LayoutInflater.from(parent.context).inflate(R.layout.item_subscription_activity, parent, false)
    )

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = items[position]
        val image = holder.itemView.findViewById<ImageView>(R.id.imgCommActivity)
        holder.itemView.findViewById<TextView>(R.id.txtCommActivityName).text = item.name
        holder.itemView.findViewById<TextView>(R.id.txtCommActivityPrice).text =
            holder.itemView.context.getString(R.string.payment, item.price)
        requests.load(item.image).into(image)
        // Gives the size provider a view to measure, so preloads are sized like the image that is
        // shown.
        sizeProvider.setView(image)
        holder.itemView.setOnClickListener { onClick(item) }
    }

    override fun getItemCount() = items.size

    override fun getPreloadItems(position: Int): List<ActivityModel> = listOf(items[position])

    /**
     * This is the same request as in onBindViewHolder, so a preloaded image is reused when its row
     * is bound.
     */
    override fun getPreloadRequestBuilder(item: ActivityModel): RequestBuilder<*> = requests.load(item.image)
}
