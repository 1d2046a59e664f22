/*
 * Shows the offers a user has already accepted as rows in a RecyclerView-style list, picking a row
 * layout from each offer's status. getItemViewType turns the base offer type into a countdown,
 * completed or plain type, and onCreateViewHolder builds the matching holder. Countdown rows
 * register their timer TextView in a shared set of weak references. A one-second Rx interval,
 * started in the constructor, walks that set and writes each timer's remaining time. Row buttons
 * either post SponsorHubEvents on RxBus, open AOfferDetails, show a resubmit dialog or call the
 * API to refuse the offer.
 */
package com.selvatec.android.ui.sponsorHub.offerList

import android.app.AlertDialog
import android.content.Context
import android.graphics.Color
import android.text.SpannableString
import android.text.Spanned
import android.text.style.DynamicDrawableSpan
import android.text.style.ImageSpan
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView

import com.the8app.sdk.R
import com.selvatec.android.app.Interactors
import com.selvatec.android.data.UseState
import com.selvatec.android.datamodel.apiv2.CampaignType
import com.selvatec.android.datamodel.apiv2.SponsorOffer
import com.selvatec.android.datamodel.apiv2.SponsorsHubStatus
import com.selvatec.android.events.RxBus
import com.selvatec.android.events.SponsorHubEvents
import com.selvatec.android.extension.getSizeTextTitle
import com.selvatec.android.extension.hide
import com.selvatec.android.extension.scheduleIOUI
import com.selvatec.android.extension.setClickEvent
import com.selvatec.android.extension.show
import com.selvatec.android.extension.textViewMain
import com.selvatec.android.network.EmptyRequest
import com.selvatec.android.sdk.internal.SDKInternal
import com.selvatec.android.sdk.internal.wording
import com.selvatec.android.ui.activities.UIContainer
import com.selvatec.android.ui.dialogs.SponsorsHubDeletePostDialog
import com.selvatec.android.ui.sponsorHub.AOfferDetails

import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

import java.lang.ref.WeakReference
import java.text.SimpleDateFormat
import java.util.Collections
import java.util.Date
import java.util.TimeZone
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.TimeUnit

import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.dip
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.listView

import timber.log.Timber

class AcceptedOffersAdapter(val useState: UseState
) : OfferListAdapter<SponsorOffer, OfferListHolder<SponsorOffer>>() {

    /**
     * Sub-types that replace the base TYPE_OFFER in getItemViewType, so that onCreateViewHolder
     * can choose a holder per offer status.
     */
    protected val TYPE_NORMAL_OFFER = 4
    protected val TYPE_TIMER_OFFER = 5
    protected val TYPE_COMPLETED = 6

    /**
     * TYPE_NORMAL_OFFER and any unknown type fall through to a plain AcceptedOfferViewHolder.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OfferListHolder<SponsorOffer> {
        return kotlin.run {
            when (viewType) {
                TYPE_LOADING -> LoadingViewHolder(parent.context)
                // Only this type gets the countdown UI, and update() registers a timer only when
                // its ui is an OfferCountdownListItemUI, so only Accepted and GoingToPost rows
                // ever tick.
                TYPE_TIMER_OFFER -> AcceptedOfferViewHolder(parent.context, OfferCountdownListItemUI(parent.context))
                TYPE_COMPLETED -> CompletedOfferViewHolder(parent.context)
                else -> AcceptedOfferViewHolder(parent.context)
            }
        }
    }

    override fun getModelId(model: SponsorOffer): Long = model.id


    override fun getItemViewType(position: Int): Int {
        // Loading rows and any other base type are returned unchanged; only offer rows are split
        // by status.
        var type = super.getItemViewType(position)
        if (type == TYPE_OFFER) {
            val offer = getItem(position)
            type = when (offer.status) {
                SponsorsHubStatus.Accepted,
                SponsorsHubStatus.GoingToPost -> TYPE_TIMER_OFFER

                // Unpaid and Paid rows go to CompletedOfferViewHolder, so AcceptedOfferViewHolder
                // never sees these two statuses.
                SponsorsHubStatus.Unpaid,
                SponsorsHubStatus.Paid -> TYPE_COMPLETED
                else -> TYPE_NORMAL_OFFER
            }
        }
        return type
    }

    /** The countdown's ticks; the screen that owns this adapter disposes it when it is destroyed. */
    val ticker: Disposable

    init {
        // Refreshes every registered countdown view once per second
        ticker = Observable.interval(1, TimeUnit.SECONDS).subscribe(object : Consumer<Long> {
            override fun accept(tick: Long) {
                val now = Date()
                for (ref in timerViews) {
                    // References whose TextView has been collected are skipped but stay in the
                    // set.
                    val timer = ref.get() ?: continue
                    // The tag is the expiration date set in update(); the tick casts it to Date,
                    // so anything else stored there would throw here.
                    val diff = (timer.tag as Date).time - now.time
                    if (diff <= 0) {
                        timer.post { timer.text = "EXPIRED" }
                        continue
                    }
                    // Example: diff = 3,725,000 ms gives seconds 3725 % 60 = 5, minutes 62 % 60 =
                    // 2, hours 1, shown as "1:02:05". Hours are not wrapped, so a two-day offer
                    // shows "48:..".
                    val seconds = (diff / 1000).toInt() % 60
                    val minutes = (diff / (60 * 1000) % 60).toInt()
                    val hours = (diff / (60 * 60 * 1000)).toInt()
                    timer.post { timer.text = String.format("%d:%02d:%02d", hours, minutes, seconds) }
                }
            }
        })
    }

    // Rows are added on the main thread while the ticks walk the set on a computation thread, so
    // the set is a concurrent one.
    val timerViews: MutableSet<WeakReference<TextView>> = Collections.newSetFromMap(ConcurrentHashMap())

    inner class AcceptedOfferViewHolder(context: Context, val ui: OfferListItemUI = OfferListItemUI(context)) : OfferListHolder<SponsorOffer>(ui.itemView) {

        // Holders are reused, so every bind sets the background, click handlers, visibility and
        // texts again rather than relying on what an earlier offer left behind.
        override fun update(model: SponsorOffer) {
            ui.fillHeader(model)
            // CreatorContent and SubmitCreative rows blur the thumbnail; all other campaign types
            // blur the cover image. An empty URL leaves the previous background in place.
            val firstPostUrl = if (model.campaignType == CampaignType.CreatorContent || model.campaignType == CampaignType.SubmitCreative)
                model.thumbnail
            else
                model.coverUrl
            if (firstPostUrl.isNotEmpty()) {
                Interactors.glide.loadBlurImage(firstPostUrl, ui.vBackground)
            }
            // Tapping anywhere on the row opens the details screen with the progress source. Some
            // statuses below also give the action button its own handler.
            ui.itemView.setOnClickListener {
                itemView.context.startActivity(
                    AOfferDetails.newInstance(
                        itemView.context,
                        useState,
                        model,
                        SponsorHubEvents.ShowOfferDetails.SOURCE_PROGRESS
                    )
                )
            }
            ui.vActionButton.show()
            ui.vStatus.show()
            ui.vAdditionalInfo.show()
            // The red info text and the button colours apply only when SDKInternal's flag check is
            // false. Expired rows get the red drawable and all others the app's main colour.
            if (!SDKInternal.isTriller()) {
                ui.vAdditionalInfo.setTextColor(0xFFEF5B58.toInt())
                if (model.status == SponsorsHubStatus.Expired) {
                    ui.vActionButton.setBackgroundResource(R.drawable.red_button)
                } else
                    ui.vActionButton.setBackgroundColor(Interactors.preferences.mainColor)

            }
            // Shared by the Declined and Expired branches: the user confirms in the decline
            // dialog, and only then is the offer refused on the server.
            val deleteAccess: (View) -> Unit = {
                SponsorsHubDeletePostDialog.showDeclineOfferDialog(itemView.context) {
                    refuseSponsorOffer(model)
                }
            }
            Log.e("test", "POST ${model.status?.ordinal} ${model.status} ${model.id}")

            wording("W_SPONS", "SPONSORSHIP")
            // Each branch sets the status label, info text, button label and button action for one
            // status. Every status not listed ends in the blank-label "VIEW DETAILS" fallback.
            when (model.status) {
                SponsorsHubStatus.Accepted -> {
                    when (model.campaignType) {
                        CampaignType.SponsorContent -> {
                            // These texts are set only for countdown UIs. With the view types
                            // above, an Accepted offer always gets one.
                            if (ui is OfferCountdownListItemUI) {
                                ui.vStatus.text = "ACCEPTED"
                                ui.vAdditionalInfo.text = "You have accepted this offer, but haven’t submitted."
                                if (!SDKInternal.isTriller()) {
                                    ui.vAdditionalInfo.setTextColor(Color.BLACK)
                                }
                                ui.vActionButton.text = "TAP TO POST"
                                ui.vActionButton.setClickEvent(SponsorHubEvents.OpenApprovedOffer(model))
                                ui.vAdditionalInfoSecond.text = "Submit soon! This offer will expire in"
                                // Each bind adds a new weak reference, so a recycled row's timer
                                // may appear in the set more than once. Every entry for that view
                                // writes the same text.
                                ui.vTimer.tag = model.expirationDate
                                timerViews.add(WeakReference(ui.vTimer))
                            }
                        }
                        CampaignType.SubmitCreative -> {
                            if (ui is OfferCountdownListItemUI) {
                                ui.vStatus.text = "COMPLETED"
                                ui.vAdditionalInfo.text = "Is looking for your best branded content."
                                if (!SDKInternal.isTriller()) {
                                    ui.vAdditionalInfo.setTextColor(Color.BLACK)
                                }
                                ui.vActionButton.text = "DETAILS"
                                ui.vActionButton.setClickEvent(SponsorHubEvents.OpenApprovedOffer(model))
                                // Unlike the other countdown branches, this one leaves
                                // vAdditionalInfoSecond unchanged.
                                ui.vTimer.tag = model.expirationDate

                                timerViews.add(WeakReference(ui.vTimer))
                            }
                        }
                        else -> {
                            if (ui is OfferCountdownListItemUI) {
                                ui.vStatus.text = "APPROVED"
                                ui.vAdditionalInfo.text = "Good News! This post has been approved."
                                if (!SDKInternal.isTriller()) {
                                    ui.vAdditionalInfo.setTextColor(Color.BLACK)
                                }
                                ui.vActionButton.text = "TAP TO POST"
                                ui.vActionButton.setClickEvent(SponsorHubEvents.OpenApprovedOffer(model))
                                ui.vAdditionalInfoSecond.text = "Post soon! This offer will expire in"
                                ui.vTimer.tag = model.expirationDate
                                timerViews.add(WeakReference(ui.vTimer))
                            }
                        }
                    }
                }
                SponsorsHubStatus.GoingToPost -> {
                    if (ui is OfferCountdownListItemUI) {
                        ui.vStatus.text = "ACCEPTED"
                        ui.vAdditionalInfo.text = "You have accepted this offer, but haven’t submitted."
                        if (!SDKInternal.isTriller()) {
                            ui.vAdditionalInfo.setTextColor(Color.BLACK)
                        }
                        ui.vActionButton.text = "VIEW DETAILS"
                        // GoingToPost posts OfferPosted, where the Accepted branches post
                        // OpenApprovedOffer, even though the texts match the SponsorContent case.
                        ui.vActionButton.setClickEvent(SponsorHubEvents.OfferPosted(model))
                        ui.vAdditionalInfoSecond.text = "Submit soon! This offer will expire in"
                        ui.vTimer.tag = model.expirationDate
                        timerViews.add(WeakReference(ui.vTimer))
                    }
                }
                SponsorsHubStatus.Declined -> {
                    // SubmitCreative entries are labelled as not selected rather than declined.
                    // Both cases offer removal through the confirm dialog.
                    if (model.campaignType == CampaignType.SubmitCreative) {
                        ui.vStatus.text = "NOT SELECTED"
                        ui.vAdditionalInfo.text = "Is looking for your best branded content"
                        ui.vActionButton.text = "TAP TO REMOVE"
                        ui.vActionButton.setOnClickListener(deleteAccess)
                    } else {
                        ui.vStatus.text = "DECLINED"
                        ui.vAdditionalInfo.text = "Brand has declined your submission"
                        ui.vActionButton.text = "DECLINED - TAP TO REMOVE"
                        ui.vActionButton.setOnClickListener(deleteAccess)
                    }

                }
                SponsorsHubStatus.Expired -> {
                    ui.vStatus.text = "EXPIRED"
                    ui.vAdditionalInfo.text = "This offer is no longer valid"
                    ui.vActionButton.text = "EXPIRED - TAP TO REMOVE"
                    ui.vActionButton.setOnClickListener(deleteAccess)
                }
                SponsorsHubStatus.Pending -> {
                    ui.vStatus.text = "REVIEWING"
                    ui.vAdditionalInfo.text = "Pending brand review"
                    ui.vActionButton.text = "REVIEW POST"
                    ui.vActionButton.setOnClickListener {
                        itemView.context.startActivity(
                            AOfferDetails.newInstance(
                                itemView.context,
                                useState,
                                model,
                                SponsorHubEvents.ShowOfferDetails.SOURCE_PROGRESS
                            )
                        )
                    }
                }
                SponsorsHubStatus.Incomplete -> {
                    ui.vStatus.text = "INCOMPLETE"
                    ui.vAdditionalInfo.text = "You still have a bit more to do"
                    ui.vActionButton.text = "TAP TO POST"
                    ui.vActionButton.setClickEvent(SponsorHubEvents.OpenApprovedOffer(model))
                }
                SponsorsHubStatus.ChangeRequested,
                SponsorsHubStatus.CounterOffered -> {
                    ui.vStatus.text = "RESUBMIT"
                    ui.vAdditionalInfo.text = "The brand has requested resubmission"
                    ui.vActionButton.text = "TAP TO POST"
                    ui.vActionButton.setOnClickListener {
                        // Captions can be edited only when the campaign is not SubmitCreative,
                        // which is passed as isCaptionEditable.
                        showResubmitDialog(model, model.campaignType == CampaignType.SubmitCreative)
                    }
                }
                else -> {
                    ui.vStatus.text = ""
                    ui.vAdditionalInfo.text = ""
                    ui.vActionButton.text = "VIEW DETAILS"
                    ui.vActionButton.setOnClickListener {
                        itemView.context.startActivity(
                            AOfferDetails.newInstance(
                                itemView.context,
                                useState,
                                model,
                                SponsorHubEvents.ShowOfferDetails.SOURCE_PROGRESS
                            )
                        )
                    }
                }
            }
        }

        // Builds ResubmitDialogUI, shows it in an AlertDialog and then fills it. The list items
        // hold the choices, so the dialog has no buttons of its own.
        fun showResubmitDialog(offer: SponsorOffer, isCaptionEditable: Boolean = true) {
            val ui = ResubmitDialogUI(itemView.context)
            val dialog = AlertDialog
                .Builder(itemView.context)
                .setTitle("Resubmission reason")
                .setView(ui.itemView)
                .show()
            // The option list has three entries when the caption can be edited and two otherwise.
            // The click handler below relies on this order.
            val items = if (isCaptionEditable)
                arrayOf("Submit new post", "Update caption", "Cancel")
            else
                arrayOf("Submit new post", "Cancel")
            // Falls back to a generic message when the offer carries no change request.
            ui.vText.text = offer.changeRequest?.description ?: "Something wrong. Please change your post."
            ui.vList.adapter = ArrayAdapter<String>(itemView.context, R.layout.v_dialog_item, items)
            ui.vList.setOnItemClickListener { _, _, position, _ ->
                when (position) {
                    0 -> {
                        // false asks for a new post; the caption-only path below posts true.
                        RxBus.post(SponsorHubEvents.ResubmitOffer(offer, false))
                        dialog.dismiss()
                    }
                    1 -> {
                        // When the caption cannot be edited, position 1 is "Cancel", so it only
                        // closes the dialog.
                        if (isCaptionEditable) {
                            RxBus.post(SponsorHubEvents.ResubmitOffer(offer, true))
                        }
                        dialog.dismiss()
                    }
                    // Position 2 exists only in the three-item list.
                    2 -> dialog.dismiss()
                }
            }
        }

        // The request runs on the IO scheduler and delivers on the UI thread. Success does nothing
        // here and errors are only logged, so this method does not change the list. The caller in
        // deleteAccess does not keep the returned Disposable.
        fun refuseSponsorOffer(offer: SponsorOffer): Disposable {
            return Interactors.api.client
                .refuseSponsorOffer(offer.id, EmptyRequest())
                .scheduleIOUI()
                .subscribe(
                    { },
                    { Timber.e(it, it.message) }
                )
        }
    }

    /**
     * Used for Unpaid and Paid offers. It is a nested, not inner, class, so it cannot reach the
     * adapter's timer set or useState.
     */
    class CompletedOfferViewHolder(val context: Context, val ui: OfferListItemUI = OfferListItemUI(context)) : OfferListHolder<SponsorOffer>(ui.itemView) {
        override fun update(offer: SponsorOffer) {
            ui.fillHeader(offer)
            // Only CreatorContent uses the thumbnail here, so SubmitCreative rows blur the cover
            // image, unlike in AcceptedOfferViewHolder.
            val firstPostUrl = if (offer.campaignType == CampaignType.CreatorContent)
                offer.thumbnail
            else
                offer.coverUrl
            if (firstPostUrl.isNotEmpty()) {
                Interactors.glide.loadBlurImage(firstPostUrl, ui.vBackground)
            }
            ui.vStatus.show()
            ui.vStatus.text = "COMPLETED"
            // Here the whole row posts ShowOfferDetails with the completed source instead of
            // starting AOfferDetails directly.
            ui.itemView.setClickEvent(SponsorHubEvents.ShowOfferDetails(offer, SponsorHubEvents.ShowOfferDetails.SOURCE_COMPLETED))
            // Freebies campaigns show the reward button in place of the performance button. Both
            // branches set both buttons' visibility, so a reused row keeps nothing from its last
            // offer.
            if (offer.campaignType == CampaignType.Freebies) {
                ui.vActionButton.hide()
                ui.vRewardButton.show()
            } else {
                ui.vActionButton.show()
                // The image span covers index 0 of the two leading spaces, so the icon replaces
                // the first space and the second space sets it apart from the label.
                val imageSpan = ImageSpan(context, R.drawable.ic_perfomance, DynamicDrawableSpan.ALIGN_BASELINE)
                val span = SpannableString("  PERFORMANCE")
                span.setSpan(imageSpan, 0, 1, Spanned.SPAN_COMPOSING)
                ui.vActionButton.text = span
                ui.vActionButton.setClickEvent(SponsorHubEvents.ShowPerformance(offer))
                ui.vRewardButton.hide()
            }
            // A known payment date is shown as MM/dd/yyyy in the device's time zone, for example
            // "after 03/15/2024". A null date means the offer is shown as "paid out".
            val paymentDate = offer.expectPaymentDate
            if (paymentDate != null) {
                val expectedDate = Date(paymentDate.time)
                val df = SimpleDateFormat("MM/dd/yyyy")
                df.timeZone = TimeZone.getDefault()
                ui.vAdditionalInfo.text = "Funds will become available  after ${df.format(expectedDate)}"
            } else {
                ui.vAdditionalInfo.text = "paid out"

            }
        }
    }

    /**
     * Content of the resubmit dialog: a vertical layout with selectable reason text above the
     * option list.
     */
    class ResubmitDialogUI(context: Context) : UIContainer() {
        lateinit var vText: TextView
        lateinit var vList: ListView
        override val itemView: LinearLayout

        init {
            // vText and vList are lateinit and are assigned inside this builder, so they are set
            // before the constructor returns and before showResubmitDialog reads them.
            itemView = AnkoContext.create(context).linearLayout {
                orientation = LinearLayout.VERTICAL
                vText = textViewMain {
                    setPadding(dip(12), dip(12), dip(12), dip(12))
                    // The reason text uses the title text size and can be selected, so the user
                    // can copy the brand's request.
                    textSize = this.getSizeTextTitle()
                    setTextIsSelectable(true)
                }
                vList = listView()
            }
        }
    }
}
