/*
 * Client for a Plus service that passes every call to one PlusClientImpl. The calls cover
 * connecting and disconnecting, listener registration, loading moments and people with page
 * tokens, writing and removing moments, account queries and access revocation. Outside this
 * package, instances come from Builder, which collects the context, callbacks and options and
 * creates the implementation in build. Results of the load and revoke calls are handed to the
 * nested listener interfaces, each of which gets a ConnectionResult status.
 */
package com.google.android.gms.plus;

import android.content.Context;
import android.net.Uri;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesClient;
import com.google.android.gms.internal.PlusClientImpl;
import com.google.android.gms.internal.PlusOptionsBuilder;
import com.google.android.gms.plus.model.moment.Moment;
import com.google.android.gms.plus.model.moment.MomentBuffer;
import com.google.android.gms.plus.model.person.Person;
import com.google.android.gms.plus.model.person.PersonBuffer;

import java.util.Collection;

public class PlusClient implements GooglePlayServicesClient {
   /**
    * The single implementation every public method forwards to. It is set once in the constructor
    * and is also exposed to the package through getImpl.
    */
   final PlusClientImpl impl;

   PlusClient(PlusClientImpl plusClientImpl) {
      this.impl = plusClientImpl;
   }

   @Override
   public void registerConnectionCallbacks(GooglePlayServicesClient.ConnectionCallbacks listener) {
      this.impl.registerConnectionCallbacks(listener);
   }

   @Override
   public void registerConnectionFailedListener(GooglePlayServicesClient.OnConnectionFailedListener listener) {
      this.impl.registerConnectionFailedListener(listener);
   }

   public void loadMoments(PlusClient.OnMomentsLoadedListener listener) {
      this.impl.loadMoments(listener);
   }

   /**
    * The paging and filter arguments are passed to the implementation unchanged. For later pages,
    * callers pass the next page token they received in onMomentsLoaded.
    */
   public void loadMoments(PlusClient.OnMomentsLoadedListener listener, int maxResults, String pageToken, Uri targetUrl, String type, String userId) {
      this.impl.loadMoments(listener, maxResults, pageToken, targetUrl, type, userId);
   }

   /**
    * orderBy is meant to be one of the OrderBy constants, 0 for ORDER_BEST or 1 for
    * ORDER_ALPHABETICAL.
    */
   public void loadVisiblePeople(PlusClient.OnPeopleLoadedListener listener, int orderBy, String pageToken) {
      this.impl.loadVisiblePeople(listener, orderBy, pageToken);
   }

   public void loadVisiblePeople(PlusClient.OnPeopleLoadedListener listener, String pageToken) {
      this.impl.loadVisiblePeople(listener, pageToken);
   }

   public void writeMoment(Moment moment) {
      this.impl.writeMoment(moment);
   }

   public void revokeAccessAndDisconnect(PlusClient.OnAccessRevokedListener listener) {
      this.impl.revokeAccessAndDisconnect(listener);
   }

   public void loadPeople(PlusClient.OnPeopleLoadedListener listener, Collection<String> personIds) {
      this.impl.loadPeople(listener, personIds);
   }

   /**
    * Varargs overload of loadPeople that passes the ids as an array instead of a Collection.
    */
   public void loadPeople(PlusClient.OnPeopleLoadedListener listener, String... personIds) {
      this.impl.loadPeople(listener, personIds);
   }

   @Override
   public boolean isConnectionCallbacksRegistered(GooglePlayServicesClient.ConnectionCallbacks listener) {
      return this.impl.isConnectionCallbacksRegistered(listener);
   }

   @Override
   public boolean isConnectionFailedListenerRegistered(GooglePlayServicesClient.OnConnectionFailedListener listener) {
      return this.impl.isConnectionFailedListenerRegistered(listener);
   }

   @Override
   public void unregisterConnectionCallbacks(GooglePlayServicesClient.ConnectionCallbacks listener) {
      this.impl.unregisterConnectionCallbacks(listener);
   }

   @Override
   public void unregisterConnectionFailedListener(GooglePlayServicesClient.OnConnectionFailedListener listener) {
      this.impl.unregisterConnectionFailedListener(listener);
   }

   @Override
   public void connect() {
      this.impl.connect();
   }

   @Override
   public void disconnect() {
      this.impl.disconnect();
   }

   public String getAccountName() {
      return this.impl.getAccountName();
   }

   public void clearDefaultAccount() {
      this.impl.clearDefaultAccount();
   }

   public Person getCurrentPerson() {
      return this.impl.getCurrentPerson();
   }

   @Override
   public boolean isConnected() {
      return this.impl.isConnected();
   }

   @Override
   public boolean isConnecting() {
      return this.impl.isConnecting();
   }

   public void removeMoment(String momentId) {
      this.impl.removeMoment(momentId);
   }

   /**
    * Package-level access to the implementation, for code in this package that needs more than the
    * public methods offer.
    */
   PlusClientImpl getImpl() {
      return this.impl;
   }

   /**
    * Keeps the context and both listeners fixed from construction. The options builder is made
    * from the same context, and the setters change it and return this so calls can be chained.
    */
   public static class Builder {
      private final Context mContext;
      private final GooglePlayServicesClient.ConnectionCallbacks connectionCallbacks;
      private final GooglePlayServicesClient.OnConnectionFailedListener connectionFailedListener;
      private final PlusOptionsBuilder optionsBuilder;

      public Builder(Context context, GooglePlayServicesClient.ConnectionCallbacks connectionCallbacks, GooglePlayServicesClient.OnConnectionFailedListener connectionFailedListener) {
         this.mContext = context;
         this.connectionCallbacks = connectionCallbacks;
         this.connectionFailedListener = connectionFailedListener;
         this.optionsBuilder = new PlusOptionsBuilder(this.mContext);
      }

      public PlusClient.Builder setScopes(String... scopes) {
         this.optionsBuilder.setScopes(scopes);
         return this;
      }

      public PlusClient.Builder setActions(String... actions) {
         this.optionsBuilder.setActions(actions);
         return this;
      }

      public PlusClient.Builder clearScopes() {
         this.optionsBuilder.clearScopes();
         return this;
      }

      public PlusClient build() {
         // Each call makes a new PlusClient and a new PlusClientImpl. The implementation gets the
         // options as built at that moment together with the callbacks given to the Builder
         // constructor.
         return new PlusClient(new PlusClientImpl(this.mContext, this.optionsBuilder.build(), this.connectionCallbacks, this.connectionFailedListener));
      }

      public PlusClient.Builder setAccountName(String accountName) {
         this.optionsBuilder.setAccountName(accountName);
         return this;
      }
   }

   public interface OnAccessRevokedListener {
      void onAccessRevoked(ConnectionResult status);
   }

   public interface OnPeopleLoadedListener {
      /**
       * nextPageToken is the value to pass as pageToken to loadVisiblePeople to get the following
       * page.
       */
      void onPeopleLoaded(ConnectionResult status, PersonBuffer personBuffer, String nextPageToken);
   }

   public interface OrderBy {
      int ORDER_BEST = 0;
      int ORDER_ALPHABETICAL = 1;
   }

   public interface OnMomentsLoadedListener {
      void onMomentsLoaded(ConnectionResult status, MomentBuffer momentBuffer, String nextPageToken, String updated);
   }
}
